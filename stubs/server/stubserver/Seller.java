package stubserver;

class Seller {
    static void register(StubServer s) {
    }
}
