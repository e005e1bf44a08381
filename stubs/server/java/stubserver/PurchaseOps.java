// Backend stand-in: supply purchasing by the merchant: items, cart, purchase orders, addresses, pay (api.md 2.6).
package stubserver;

class PurchaseOps {

    static void register() {
    }
}
