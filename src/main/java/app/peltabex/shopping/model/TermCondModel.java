/*
 * Exposes a title and two option strings through getters only; no constructor or setter here
 * assigns them.
 */
package app.peltabex.shopping.model;

/**
 * One terms-and-conditions entry shown by TermsCondAdaptor.
 */
public class TermCondModel {
    private String title;
    private String option1;
    private String option2;

    public String getTitle() {
        return title;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }
}
