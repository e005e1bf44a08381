// Backend stand-in: balance, balance details, bank cards, withdrawals and their rules, pay password (api.md 2.5).
package stubserver;

class WalletOps {

    static void register() {
    }
}
