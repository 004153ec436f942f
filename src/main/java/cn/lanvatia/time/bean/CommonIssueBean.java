/*
 * One question with its answer, as a title and a content string.
 */
package cn.lanvatia.time.bean;

public class CommonIssueBean {
    private String issueTitle;
    private String issueContent;

    public String getIssueTitle() {
        return issueTitle;
    }

    public String getIssueContent() {
        return issueContent;
    }
}
