package stubserver;

final class RecordEndpoints {
    private RecordEndpoints() {
    }

    static void register(StubServer server) {
    }
}
