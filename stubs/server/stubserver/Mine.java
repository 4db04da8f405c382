package stubserver;

class Mine {
    static void register(StubServer s) {
    }
}
