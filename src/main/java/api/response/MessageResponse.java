package api.response;

//Carries the answer of load.
public class MessageResponse extends ErrorResponse {
}
