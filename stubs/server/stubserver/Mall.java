package stubserver;

class Mall {
    static void register(StubServer s) {
    }
}
