/*
 * Holds tokens kept on the device: a single token string, a separately set count, and a list of
 * tokens filled either directly or by parsing a bracketed, comma-separated string. parseToken
 * passes that string to parseItems, a small hand-written tokenizer that drops the first and last
 * characters, splits at commas outside double quotes and unescapes backslash sequences.
 * getFirstToken then reads the head of the list.
 */
package account3;

import android.text.TextUtils;

import com.misavo.game.utils.log.QGLog;

import java.util.ArrayList;

public final class LocalToken {
    private String token;
    /*
     * 可用token数量
     * */
    private int count;
    /*
     * 有可能是多个token
     * */
    private ArrayList<String> tokens ;

    public LocalToken() {
        // Starts with an empty list, so getFirstToken returns "" until tokens are set or parsed.
        this.tokens = new ArrayList<>(10);
    }

    public int getCount() {
        return count;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFirstToken(){
        if(null == tokens || tokens.size() == 0) return "";
        return tokens.get(0);
    }
    public void parseToken(String tokens) {
        // Null or empty input keeps the current list. Any parse failure, such as a one-character
        // input that makes substring throw, replaces it with an empty list.
        if (TextUtils.isEmpty(tokens)) return;
        try {
            this.tokens = parseItems(tokens);
        } catch (Exception e) {
            QGLog.e("LocalToken", e.getMessage());
            e.printStackTrace();
            this.tokens = new ArrayList<>();
        }
    }

    public ArrayList<String> getTokens() {
        return tokens;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTokens(ArrayList<String> tokens) {
        // Null or empty lists are ignored, so the previous tokens stay. The given list is stored
        // by reference.
        if(null == tokens || tokens.isEmpty()) return;
        this.tokens = tokens;
    }

    /**
     * Strips the enclosing characters and splits the rest at commas outside of quotes,
     * removing the quotes and unescaping backslash sequences.
     */
    public static ArrayList<String> parseItems (String string) {
        ArrayList<String> output = new ArrayList<>();
        // Removes the first and last characters whatever they are, so ["a","b"] becomes "a","b"
        // and yields a and b.
        String substring = string.substring(1, string.length() - 1);
        StringBuilder sb = new StringBuilder();
        boolean inQuote = false;
        for (int i = 0; i < substring.length(); i++) {
            char c = substring.charAt(i);
            // An unknown escape such as \x keeps the backslash and lets the next character be read
            // normally. A backslash at the very end is kept as is.
            if (c == '\\') {
                if (i + 1 < substring.length()) {
                    char following = substring.charAt(i + 1);
                    if (following == ('\\') || following == '"' || following == '/') {
                        c = following;
                        i++;
                    } else {
                        if (following == 'b') {
                            c = '\b';
                            i++;
                        } else if (following == 'f') {
                            c = '\f';
                            i++;
                        } else if (following == 'n') {
                            c = '\n';
                            i++;
                        } else if (following == 'r') {
                            c = '\r';
                            i++;
                        } else if (following == 't') {
                            c = '\t';
                            i++;
                        }
                    }
                }
            } else if (c == '"') {
                inQuote = !inQuote;
                continue;
            } else if (c == ',' && !inQuote) {
                output.add(sb.toString());
                sb.setLength(0);
                continue;
            }
            sb.append(c);
        }

        // An empty last item is dropped, but empty middle items are kept, so [a,,b,] gives a, an
        // empty string and b.
        if (sb.length() > 0) {
            output.add(sb.toString());
        }
        return output;
    }
}
