/*
 * Holds one cached dial asset: its download URL and the expected MD5, which is checked after
 * decryption.
 */
package dial.cache;

public class DialFile {
    public String md5;
    public String url;

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
