// Backend stand-in: the collect-money tab: scan-to-collect for WeChat, Alipay and the platform pay (api.md 2.5).
package stubserver;

class CollectOps {

    static void register() {
    }
}
