package api.response;

//Carries the answer of clear.
public class StatusResponse extends ErrorResponse {
}
