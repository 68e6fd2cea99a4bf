/*
 * Stand-in for the business server (CmsService) that the app's four addresses name; the real one
 * can't be had. It listens on 127.0.0.1 port 80 (http) and 443 (https, with the key keytool makes
 * at build time in target/tls/server.p12), serves /CmsService and /shqd/CmsService, reads each
 * provplat request by svc_code and answers the services the app calls, with the tags its engines
 * read. Clerks and subscribers come from stubs/server/cms-data.txt; check codes are random
 * six-digit codes kept per number for three minutes; a code it "texts" is appended to
 * target/sms-outbox.txt ("<number> <code>"), as no SMS can leave this machine; registrations are
 * kept in memory while it runs.
 */
package cmsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class CmsServer {

    private static final String DATA_FILE = "stubs/server/cms-data.txt";
    private static final String KEY_STORE = "target/tls/server.p12";
    public static final String OUTBOX = "target/sms-outbox.txt";
    private static final long CODE_LIFETIME_MS = 3 * 60 * 1000;
    private static final int PAGE_SIZE = 5;
    /** The key the app's util.Crypt decrypts the clerk's key with. */
    private static final byte[] CRYPT_KEY = "dorvonor-idcard!".getBytes(StandardCharsets.UTF_8);
    /** What every registration path of the app sends (the number is checked against the subscribers). */
    private static final String[] REG_FIELDS = {"name", "certid", "certaddress"};

    private static HttpServer sHttp;
    private static HttpsServer sHttps;
    /** officetel -> {region, operatorid, orgid, key} */
    private static final Map<String, String[]> sClerks = new HashMap<>();
    /** mobileno -> {regable, isnew, issameregion} */
    private static final Map<String, String[]> sSubscribers = new HashMap<>();
    private static final Set<String> sRegistered = new HashSet<>();
    /** number -> {code, expiry time} */
    private static final Map<String, String[]> sCodes = new HashMap<>();
    /** registrations, oldest first: officetel, mobileno, name, certtype, certid, certaddress, desc, regtime, state */
    private static final List<Map<String, String>> sRecords = new ArrayList<>();

    private CmsServer() {
    }

    /** Starts both listeners once; later calls while they run do nothing. */
    public static synchronized void start() throws Exception {
        if (sHttp != null) {
            return;
        }
        if (sClerks.isEmpty()) {
            load();
        }
        sHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        sHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        sHttps.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{sHttp, sHttps}) {
            server.createContext("/CmsService", CmsServer::serve);
            server.createContext("/shqd/CmsService", CmsServer::serve);
            server.start();
        }
    }

    /** Stops both listeners; what it keeps stays for the next start. */
    public static synchronized void stop() {
        if (sHttp != null) {
            sHttp.stop(0);
            sHttps.stop(0);
            sHttp = null;
            sHttps = null;
        }
    }

    private static void load() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("clerk")) {
                sClerks.put(f[1], new String[]{f[2], f[3], f[4], f[5]});
            } else if (f[0].equals("subscriber")) {
                sSubscribers.put(f[1], new String[]{f[2], f[3], f[4]});
                if (f[5].equals("1")) {
                    sRegistered.add(f[1]);
                }
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange pExchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            reply = answer(pExchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        pExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        pExchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = pExchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static synchronized String answer(byte[] pRequest) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(pRequest));
        Map<String, String> in = new HashMap<>();
        Node svccont = doc.getElementsByTagName("svccont").item(0);
        for (Node n = svccont.getFirstChild(); n != null; n = n.getNextSibling()) {
            in.put(n.getNodeName(), n.getTextContent());
        }
        String service = doc.getElementsByTagName("svc_code").item(0).getTextContent();
        String signature = doc.getElementsByTagName("signature").item(0).getTextContent();
        String officetel = in.getOrDefault("officetel", "");
        String mobileno = in.getOrDefault("mobileno", "");
        String[] clerk = sClerks.get(officetel);
        if (service.equals("queryrealidinfoforapp") && officetel.isEmpty()) {
            return reply(101, "店员号码不能为空", "");
        }
        if (clerk == null) {
            return reply(111, "该号码不是渠道店员", "");
        }
        switch (service) {
            case "sndrndchkcodesmsforapp":
                return reply(0, "验证码已发送", tag("sms", text(officetel)));
            case "login":
                if (!codeMatches(officetel, in.get("sms"))) {
                    return reply(100, "随机码错误或已失效", "");
                }
                sCodes.remove(officetel);
                return reply(0, "登录成功", tag("region", clerk[0]) + tag("operatorid", clerk[1])
                        + tag("orgid", clerk[2]) + tag("prikey", encrypt(clerk[3])));
            case "qrycuststatus":
                return signed(clerk, signature, officetel + mobileno) ? customerStatus(mobileno) : badSignature();
            case "sendcustsms":
                if (!signed(clerk, signature, mobileno)) {
                    return badSignature();
                }
                if (!sSubscribers.containsKey(mobileno)) {
                    return reply(111, "号码不存在", "");
                }
                text(mobileno);
                return reply(0, "验证码已发送", "");
            case "checkcustsms":
                if (!signed(clerk, signature, mobileno + in.get("sms"))) {
                    return badSignature();
                }
                if (!codeMatches(mobileno, in.get("sms"))) {
                    return reply(100, "验证码错误或已失效", "");
                }
                sCodes.remove(mobileno);
                return reply(0, "验证通过", "");
            case "registrealidnewforapp":
                return signed(clerk, signature, officetel + mobileno + in.get("certid")) ? register(in) : badSignature();
            case "queryrealidinfoforapp":
                return signed(clerk, signature, officetel + mobileno) ? query(in) : badSignature();
            default:
                return reply(111, "未知的业务：" + service, "");
        }
    }

    private static String customerStatus(String pMobileNo) {
        String[] subscriber = sSubscribers.get(pMobileNo);
        if (subscriber == null) {
            return reply(111, "号码不存在", "");
        }
        return reply(0, "查询成功", tag("mobileno", pMobileNo) + tag("regable", subscriber[0])
                + tag("isnew", subscriber[1]) + tag("issameregion", subscriber[2])
                + tag("isreged", sRegistered.contains(pMobileNo) ? "1" : "0"));
    }

    /** Stores the registration as given, refused ones too (state 0, with the reason). */
    private static String register(Map<String, String> pIn) {
        String mobileno = pIn.get("mobileno");
        String[] subscriber = sSubscribers.get(mobileno);
        String refusal = null;
        if (subscriber == null) {
            refusal = "号码不存在";
        } else if (!subscriber[0].equals("1")) {
            refusal = "号码不允许实名登记";
        } else if (sRegistered.contains(mobileno)) {
            refusal = "号码已经登记";
        } else {
            for (String field : REG_FIELDS) {
                if (pIn.getOrDefault(field, "").isEmpty()) {
                    refusal = "登记资料不完整：" + field;
                    break;
                }
            }
        }
        Map<String, String> record = new HashMap<>(pIn);
        record.put("desc", refusal == null ? "登记成功" : refusal);
        record.put("regtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        record.put("state", refusal == null ? "1" : "0");
        sRecords.add(record);
        if (refusal != null) {
            return reply(111, refusal, "");
        }
        sRegistered.add(mobileno);
        return reply(0, "登记成功", "");
    }

    /** Newest first: one number's records, or all of this clerk's; toalsize is the number of pages. */
    private static String query(Map<String, String> pIn) {
        String mobileno = pIn.getOrDefault("mobileno", "");
        String start = pIn.getOrDefault("startdate", "");
        String end = pIn.getOrDefault("enddate", "");
        String state = pIn.getOrDefault("state", "");
        List<Map<String, String>> found = new ArrayList<>();
        for (int i = sRecords.size() - 1; i >= 0; i--) {
            Map<String, String> r = sRecords.get(i);
            String day = r.get("regtime").substring(0, 10).replace("-", "");
            if ((mobileno.isEmpty() ? r.get("officetel").equals(pIn.get("officetel")) : r.get("mobileno").equals(mobileno))
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)
                    && (state.isEmpty() || state.equals("2") || state.equals(r.get("state")))) {
                found.add(r);
            }
        }
        if (found.isEmpty()) {
            return reply(100, "无登记记录", "");
        }
        int page = pIn.getOrDefault("curpage", "").isEmpty() ? 1 : Integer.parseInt(pIn.get("curpage"));
        StringBuilder body = new StringBuilder(tag("toalsize", String.valueOf((found.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Map<String, String> r = found.get(i);
            body.append("<idinfo>");
            for (String field : new String[]{"mobileno", "name", "certtype", "certid", "certaddress", "desc", "regtime", "state"}) {
                body.append(tag(field, r.get(field)));
            }
            body.append("</idinfo>");
        }
        return reply(0, "查询成功", body.toString());
    }

    /** Makes a new code for the number, keeps it three minutes and "texts" it to the outbox. */
    private static String text(String pNumber) throws IOException {
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        sCodes.put(pNumber, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        try (FileWriter out = new FileWriter(OUTBOX, StandardCharsets.UTF_8, true)) {
            out.write(pNumber + " " + code + "\n");
        }
        return code;
    }

    private static boolean codeMatches(String pNumber, String pCode) {
        String[] kept = sCodes.get(pNumber);
        return kept != null && kept[0].equals(pCode) && System.currentTimeMillis() < Long.parseLong(kept[1]);
    }

    private static boolean signed(String[] pClerk, String pSignature, String pContent) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((pClerk[3] + pContent).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(pSignature);
    }

    private static String badSignature() {
        return reply(110, "校验签名错误", "");
    }

    private static String encrypt(String pKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CRYPT_KEY, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(pKey.getBytes(StandardCharsets.UTF_8)));
    }

    private static String reply(int pCode, String pDesc, String pBody) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<provplat><response>" + tag("rspcode", String.valueOf(pCode))
                + tag("rspdesc", pDesc) + "</response><svccont>" + pBody + "</svccont></provplat>";
    }

    private static String tag(String pName, String pValue) {
        String text = pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + pName + ">" + text + "</" + pName + ">";
    }
}
