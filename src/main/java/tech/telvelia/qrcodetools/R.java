package tech.telvelia.qrcodetools;

/**
 * 资源引用
 */
public final class R {

    private R(){
    }
}
