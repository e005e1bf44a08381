// Backend stand-in: the goods tab: menu types, goods, packages and inventory (api.md 2.3).
package stubserver;

class GoodsOps {

    static void register() {
    }
}
