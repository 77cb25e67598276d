package api.response;

//Carries the message and success flag that every answer has; the answer of fill.
public class ErrorResponse {
    private String message;
    private Boolean success;

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }
}
