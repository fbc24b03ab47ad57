package br.com.selbetia.horusviewer.webservice;

/**
 * What RestService hands back: the HTTP response code, the HTTP response message (or the error
 * text of a failed call) and the body of a 200 reply.
 */
public class WebServiceResponse {
    private int ResponseCode;
    private String ResponseMessage;
    private String ResultMessage;

    public int getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(int responseCode) {
        ResponseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        ResponseMessage = responseMessage;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }
}
