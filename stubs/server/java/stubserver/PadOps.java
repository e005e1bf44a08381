// Backend stand-in: the pad/TV dispatch and menu-board module (api.md 2.8).
package stubserver;

class PadOps {

    static void register() {
    }
}
