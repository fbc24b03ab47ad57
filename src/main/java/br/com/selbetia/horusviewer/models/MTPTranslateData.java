/*
 * Pairs a text identifier with its translation; unlike its neighbours it is not Serializable, and
 * both fields start null.
 */
package br.com.selbetia.horusviewer.models;

public class MTPTranslateData {
    private String Id;
    private String Translate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTranslate() {
        return Translate;
    }

    public void setTranslate(String translate) {
        Translate = translate;
    }
}
