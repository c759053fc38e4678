package stubserver;

final class WorkEndpoints {
    private WorkEndpoints() {
    }

    static void register(StubServer server) {
    }
}
