// Backend stand-in: the orders tab: order lists, states and actions, search, print data, messages, ads and QR codes (api.md 2.4, 2.9).
package stubserver;

class OrderOps {

    static void register() {
    }
}
