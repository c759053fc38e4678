package stubserver;

/** An error reply of the API server replacement: its code and description. */
public class ApiException extends Exception {
    final String code;

    public ApiException(String code, String description) {
        super(description);
        this.code = code;
    }
}
