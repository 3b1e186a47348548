/*
 * Mutable bean of three strings (title, url, name) and four ints (limit, count, version, status)
 * with plain accessors. Ints read 0 and strings null until set.
 */
package app.model.config;

public class ServiceConfig {
    private String title;
    private String url;
    private String name;
    /**
     * Setters accept any int, including negatives. Nothing ties limit to count.
     */
    private int limit;
    private int count;
    private int version;
    private int status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
