// Backend stand-in: phone ordering, community and flash-sale after-sales (api.md 2.4, 2.9).
package stubserver;

class LegacyOtherOps {

    static void register() {
    }
}
