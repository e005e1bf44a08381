// Backend stand-in: the older 'mine' tab, SMS marketing, ranking bid, older wallet and account records (api.md 2.2, 2.5).
package stubserver;

class LegacyStoreOps {

    static void register() {
    }
}
