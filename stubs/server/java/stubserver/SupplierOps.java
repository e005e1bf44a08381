// Backend stand-in: the supplier's side: sale orders, warehouse goods, shop, income (api.md 2.7).
package stubserver;

class SupplierOps {

    static void register() {
    }
}
