/*
 * Runs one client-side elliptic-curve Diffie-Hellman exchange over secp521r1 using JSON messages.
 * createRequest makes a fresh key pair and returns {"k": <Base64 public point>}. processResponse
 * parses the peer's k, e and iv fields. processKeyResponse then derives a SHA-256 key from the
 * shared secret, has the CipherService decrypt e with iv, and hands the plaintext to the
 * SymmetricKeySink. The private key is the state shared between the two calls, so createRequest
 * must run first on the same instance. Completion is tracked only through markComplete, which the
 * exchange itself never calls.
 */
package com.welrotec.docreader.aamva;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.welrotec.docreader.core.CipherService;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.io.IOException;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;

import javax.crypto.KeyAgreement;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECPoint;
import org.slf4j.Logger;

/**
 * This is the KeyExchange implementation for the JSON ECDH protocol
 *
 */
class EcdhKeyExchange implements KeyExchange {

    private static final Logger log = LogTag.getLogger(EcdhKeyExchange.class);
    private final CipherService keyDeriver;
    private final SymmetricKeySink keyListener;
    /**
     * A private provider instance passed straight to each getInstance call, so the algorithms
     * resolve to Bouncy Castle without it being registered in the global Security list.
     */
    private final BouncyCastleProvider provider;
    private final JsonFactory jsonFactory;
    /**
     * Set by createRequest; a second createRequest replaces the pair, so a response can only be
     * processed against the most recent request.
     */
    private ECPublicKey publicKey;
    private ECPrivateKey privateKey;
    private boolean completed;

    EcdhKeyExchange(final SymmetricKeySink listener, final CipherService deriver) {
        this.keyListener = listener;
        this.keyDeriver = deriver;
        provider = new BouncyCastleProvider();
        jsonFactory = new JsonFactory();
    }

    /**
     * Arguments are the Base64-decoded k, e and iv fields, where null means the field was absent;
     * each must be non-empty or the response is rejected as malformed before any cryptography
     * runs.
     */
    private void processKeyResponse(final byte[] peerKey, final byte[] encrypted, final byte[] iv) throws DocReaderException {

        // Validate response message
        if (peerKey == null || peerKey.length == 0) {
            log.error(String.format("Missing attribute '%s' in response message", "k"));
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }
        if (encrypted == null || encrypted.length == 0) {
            log.error(String.format("Missing attribute '%s' in response message", "e"));
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }
        if (iv == null || iv.length == 0) {
            log.error(String.format("Missing attribute '%s' in response message", "iv"));
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        try {

            // Convert the key bytes to a key
            ECParameterSpec ecParameterSpec = ECNamedCurveTable.getParameterSpec("secp521r1");
            // decodePoint takes the SEC1 point encoding, for example the 133-byte form that
            // createRequest itself sends: a 0x04 byte followed by the 66-byte X and Y coordinates.
            ECPoint point = ecParameterSpec.getCurve().decodePoint(peerKey);
            ECPublicKeySpec keySpec = new ECPublicKeySpec(point, ecParameterSpec);
            PublicKey peerPublicKey = KeyFactory.getInstance("ECDH", provider).generatePublic(keySpec);

            // Use Elliptic Curve Diffie-Hellman (ECDH) to deduce a shared secret
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH", provider);
            // Uses the private key from createRequest; both sides reach the same secret only if
            // the peer used the public key sent in that same request.
            keyAgreement.init(this.privateKey);
            keyAgreement.doPhase(peerPublicKey, true);

            // Hash the output of ECDH to obtain our key
            final byte[] ecdhSecret = keyAgreement.generateSecret();
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(ecdhSecret);
            final byte[] key = digest.digest();

            // Decrypt the response
            keyDeriver.setKey(key);
            byte[] decrypted = keyDeriver.decryptWithIv(encrypted, iv);

            // Save response
            keyListener.setSymmetricKey(decrypted);

        } catch (GeneralSecurityException ex) {
            // Only GeneralSecurityException is converted here, into a DocReaderException carrying
            // the secure key exchange message.
            log.error("Error processing key response", ex);
            throw new DocReaderException(Messages.describeError(Messages.lookup("ERR_INITIALIZING_SECURE_KEY_EXCHANGE"), ex));
        }
    }

    @Override
    public String createRequest() throws DocReaderException {

        // Generate key pair
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", provider);
            generator.initialize(new ECGenParameterSpec("secp521r1"));
            KeyPair keyPair = generator.generateKeyPair();
            publicKey = (ECPublicKey) keyPair.getPublic();
            privateKey = (ECPrivateKey) keyPair.getPrivate();
        } catch (GeneralSecurityException es) {
            log.error("Error initializing ECDH", es);
            throw new DocReaderException(Messages.describeError(Messages.lookup("ERR_INITIALIZING_SECURE_KEY_EXCHANGE"), es));
        }

        // Encode the public key
        byte[] publicPoint = publicKey.getQ().getEncoded(false);

        // The public point is encoded uncompressed (false) and written as a Base64 string, so the
        // 133-byte point becomes a 180-character value.
        StringWriter writer = new StringWriter();
        try (JsonGenerator g = jsonFactory.createGenerator(writer)) {
            g.writeStartObject();
            g.writeBinaryField("k", publicPoint);
            g.writeEndObject();
            g.close();
        } catch (IOException e) {
            log.error("Error preparing key exchange message", e);
            throw new DocReaderException(Messages.lookup("ERR_ENCODING_MESSAGE"));
        }

        return writer.toString();
    }

    @Override
    public void processResponse(String message) throws DocReaderException {

        byte[] k = null;
        byte[] e = null;
        byte[] iv = null;

        // Fields may arrive in any order, and each value is decoded from Base64 by getBinaryValue.
        // A repeated field keeps its last value, and an absent one stays null for
        // processKeyResponse to reject.
        try (JsonParser parser = jsonFactory.createParser(message)) {
            parser.nextToken();
            if (!parser.isExpectedStartObjectToken()) {
                log.error(String.format("Invalid response message format. %s", message));
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }
            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                String fieldname = parser.currentName();
                parser.nextToken();
                if ("k".equals(fieldname)) {
                    k = parser.getBinaryValue();
                } else if ("e".equals(fieldname)) {
                    e = parser.getBinaryValue();
                } else if ("iv".equals(fieldname)) {
                    iv = parser.getBinaryValue();
                } else {
                    // Unknown fields are only logged.
                    log.warn(String.format("Unexpected field '%s' in key exchange message response", fieldname));
                }
            }
        } catch (IOException e1) {
            // Named e1 because e already holds the encrypted bytes; any parse or Base64 error is
            // reported as a format error.
            log.error("Error processing response message", e1);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        processKeyResponse(k, e, iv);
    }

    @Override
    public boolean isComplete() {
        // True only after markComplete; processing a response does not set it.
        return completed;
    }

    @Override
    public void markComplete() {
        completed = true;
    }
}
