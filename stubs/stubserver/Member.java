/*
 * Stand-in of the app's server for local runs and tests (not the real server).
 * A member account as the stand-in keeps it in memory; tests may read and change any field.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Member {
    public String memberId;
    public String mobileNo;
    /** Plain text; the app sends it AES-encrypted and the server decrypts it. */
    public String password;
    public String authorizeCode;
    public String aliasName;
    public String fullName;
    public String gender;
    public String email;
    public String headImage;
    public String signature;
    public String memberTypeId = "1";
    public List<Linker> linkers = new ArrayList<>();
    /** Bound third-party accounts: key "loginType:openId". */
    public Map<String, String> openIds = new LinkedHashMap<>();

    public static class Linker {
        public String linkerId;
        public String fullName;
        public String mobile;
        public String gender;
        public String email;
        public String address;
        public String birthday;
        public Identity identityInfo;
    }

    public static class Identity {
        public String certTypeId;
        public String certNumberTrue;
    }

    public Linker linker(String linkerId) {
        for (Linker l : linkers) if (l.linkerId.equals(linkerId)) return l;
        return null;
    }
}
