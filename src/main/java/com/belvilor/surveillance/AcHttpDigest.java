/*
 * Builds the value of an HTTP Digest Authorization header for a fixed realm and the POST method.
 * buildDigest fills in a missing opaque and gets the response hash from generateResponse. That
 * hash combines the hash of user, realm and password with the nonce fields and the hash of method
 * and URI. buildDigest then joins all fields into one string, and the Type given at construction
 * picks only the label of the user field.
 */
package com.belvilor.surveillance;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.http.HttpDigest;
import com.belvilor.base.utils.MD5;
import com.belvilor.base.utils.StringUtil;

import java.io.UnsupportedEncodingException;

class AcHttpDigest implements HttpDigest
{
    private static final String REALM = "belvilor";

    private static final String METHOD = "POST";

    /**
     * Picks whether the header labels the user as username or appId; a null type gives appId.
     */
    private Type type;

    AcHttpDigest(Type type)
    {
        this.type = type;
    }

    @Override
    public String buildDigest(String userName, String password, String nonce, String opaque, String uri)
    {
        // 计算opaque
        if(StringUtil.isEmpty(opaque))
        {
            // An empty or null opaque is replaced by a freshly generated block rather than left
            // blank.
            opaque = StringUtil.randomDigestBlock();
        }

        // 生成response
        String cnounce = "00000001";
        // Nonce count and client nonce are both fixed at one, so the response varies only with
        // nonce, URI and credentials.
        String nc = "00000001";
        String response = generateResponse(userName, REALM, nonce, uri, "auth", nc, cnounce, password, null);
        // 拼接Digest
        StringBuilder digestSb = new StringBuilder();
        digestSb.append("Digest");
        digestSb.append(type == Type.USER ? " username=" : " appId=");
        digestSb.append(userName);
        digestSb.append(",realm=");
        digestSb.append(REALM);
        digestSb.append(", nonce =");
        digestSb.append(nonce);
        digestSb.append(",uri=");
        digestSb.append(uri);
        digestSb.append(",response=");
        digestSb.append(response);
        digestSb.append(",cnonce=");
        digestSb.append(cnounce);
        digestSb.append(",opaque=");
        digestSb.append(opaque);
        digestSb.append(",qop=auth,nc=");
        digestSb.append(nc);

        LogN.i("Digest built for uri: " + uri);
        return digestSb.toString();
    }

    private String generateResponse(String userName, String realm, String nonce, String url, String qop, String nc,
            String cnounce, String password, byte[] body)
    {
        // Computes MD5(MD5(user:realm:password):nonce:nc:cnonce:qop:MD5(A2)); with qop auth, A2 is
        // POST:uri and the body is not read.
        return MD5.md5(StringUtil.appendStr(generateMD5(userName, realm, password), ":", generateSame(nonce, nc,
                cnounce, qop), ":", MD5.md5(firstA2(qop, url, body))));
    }

    private String generateMD5(String userName, String realm, String password)
    {
        return MD5.md5(generateA1(userName, realm, password));
    }

    /**
     * Quotes are stripped from nonce, cnonce and qop but not from nc.
     */
    private String generateSame(String nonce, String nc, String cnounce, String qop)
    {
        return StringUtil.appendStr(unq(nonce), ":", nc, ":", unq(cnounce), ":", unq(qop));
    }

    private String firstA2(String qop, String url, byte[] body)
    {
        if("auth".equals(qop))
        {
            return StringUtil.appendStr(METHOD, ":", url);
        }
        else if("auth-int".equals(qop))
        {
            String bodyStr;
            try
            {
                bodyStr = new String(body, "utf-8");
            }
            catch(UnsupportedEncodingException e)
            {
                bodyStr = new String(body);
            }

            return StringUtil.appendStr(METHOD, ":", url, ":", MD5.md5(bodyStr));
        }
        else
        {
            // Any other qop hashes an empty A2.
            return "";
        }
    }

    private String generateA1(String userName, String realm, String password)
    {
        return StringUtil.appendStr(unq(userName), ":" + unq(realm), ":", unq(password));
    }

    private String unq(String str)
    {
        // Removes every double quote so quoted and bare values hash alike; a null argument throws
        // NullPointerException.
        return str.replace("\"", "");
    }

    enum Type
    {USER, APP}
}
