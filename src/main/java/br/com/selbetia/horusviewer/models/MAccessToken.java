package br.com.selbetia.horusviewer.models;

/**
 * The token endpoint's answer as Gson reads it. expires_in arrives as seconds; LoginActivity
 * replaces it with the expiry instant in milliseconds.
 */
public class MAccessToken {
    private String access_token;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }
}
