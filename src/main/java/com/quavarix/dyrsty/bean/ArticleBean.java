/*
 * Carries an article's title, content and added date as plain strings with getters and setters.
 */
package com.quavarix.dyrsty.bean;

/**
 * 文章
 */
public class ArticleBean {

    private String title;
    private String content;
    /**
     * add_date is kept as an unparsed string, so callers must do any date formatting or ordering.
     */
    private String add_date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
