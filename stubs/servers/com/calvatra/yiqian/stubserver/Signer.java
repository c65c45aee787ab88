package com.calvatra.yiqian.stubserver;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (StubServer): SHA256withRSA as the app's util/RsaUtil does it. Signs
 * config replies with the server's private key and checks requests against the app's public key.
 */
class Signer {

    private static final String ALGORITHM = "SHA256withRSA";
    private final PrivateKey serverKey;
    private final PublicKey appKey;

    Signer(String serverPrivateKey, String appPublicKey) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            serverKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(serverPrivateKey)));
            appKey = factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(appPublicKey)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    String sign(String text) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(serverKey);
            signature.update(text.getBytes(Call.UTF8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app signs "k1=v1&k2=v2&...&timestamp=T": every parameter but sign and timestamp, keys in
     * ascending order, then the timestamp (util/SignUtil.buildSignSource).
     */
    boolean verifyRequest(Map<String, String> params) {
        String sign = params.get("sign");
        String timestamp = params.get("timestamp");
        if (sign == null || timestamp == null) {
            return false;
        }
        List<String> keys = new ArrayList<String>(params.keySet());
        keys.remove("sign");
        keys.remove("timestamp");
        Collections.sort(keys);
        StringBuilder source = new StringBuilder();
        for (String key : keys) {
            source.append(key).append('=').append(params.get(key)).append('&');
        }
        source.append("timestamp=").append(timestamp);
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(appKey);
            signature.update(source.toString().getBytes(Call.UTF8));
            return signature.verify(Base64.getMimeDecoder().decode(sign));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
