package com.dl.quatalor.dao

//推广商品列表项，与 ShareProduct 相同
typealias ProductComm = ShareProduct
