package stubserver;

class Dynamics {
    static void register(StubServer s) {
    }
}
