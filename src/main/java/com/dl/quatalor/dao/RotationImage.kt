package com.dl.quatalor.dao

//外卖首页轮播图，与 LunBo 相同
typealias RotationImage = LunBo
