/*
 * Packs each terminal and platform message, parses the bytes back with the matching constructor,
 * and compares the fields. A throwaway RSA key and a self-signed certificate are made once, before
 * any test, and stored as a Base64 PKCS#12 string. They feed Sign.setPrivateKey, and verify()
 * checks hex signatures against the certificate's public key. The cases cover frame flags and
 * escaping, the XOR check byte, header layout, refusal to pack unsigned, control and forbidden-set
 * bodies, GNSS flag bits, the session cache under concurrent puts, and the auth signature.
 */
package com.evlerex.communal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.auth.DeviceAuth;
import com.evlerex.communal.device.packet.basis.common.DeviceKelive;
import com.evlerex.communal.device.packet.basis.control.DeviceControl;
import com.evlerex.communal.device.packet.basis.control.DeviceControlValue;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInRequest;
import com.evlerex.communal.device.packet.extend.control.ForbiddenSet;
import com.evlerex.communal.device.packet.extend.control.ForbiddenSetRequest;
import com.evlerex.communal.device.packet.extend.identity.UniformNumberResq;
import com.evlerex.communal.device.packet.extend.photo.UploadDesignatedPhotosResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInRequest;
import com.evlerex.communal.device.util.RSA.Sign;
import com.evlerex.communal.device.util.cache.IoSessionCache;
import com.evlerex.communal.device.util.coder.CodeUtils;
import com.evlerex.communal.device.util.common.CacheUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/** Terminal frames read back by the package's own parsers; signatures checked with the certificate's public key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolTest {

    /**
     * Protects both the key store and the key entry; every test passes it to Sign.setPrivateKey.
     */
    private static final String PASSWORD = "a1b2c3";
    /**
     * Used as the certificate's common name, as the device number in the packets, and as the first
     * part of the auth packet's signed data.
     */
    private static final String DEVICE_NO = "4101000000000017";
    private static String certificate; // Base64 PKCS#12, as /device/deviceRegInfo delivers it
    /**
     * Kept for verify(), which needs only its public key.
     */
    private static X509Certificate cert;

    /**
     * Runs once per class, so the slow 2048-bit key generation is shared by all the tests.
     */
    @BeforeClass
    public static void makeCertificate() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        X509V1CertificateGenerator gen = new X509V1CertificateGenerator();
        X500Principal dn = new X500Principal("CN=" + DEVICE_NO);
        gen.setSerialNumber(BigInteger.ONE);
        gen.setIssuerDN(dn);
        gen.setSubjectDN(dn);
        // Valid from one minute before now to one day after, so the certificate counts as current
        // during the run.
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        cert = gen.generate(kp.getPrivate());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        // Key and certificate chain are stored under one entry with the same password as the
        // store.
        ks.setKeyEntry("terminal", kp.getPrivate(), PASSWORD.toCharArray(), new Certificate[]{cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, PASSWORD.toCharArray());
        // The MIME encoder breaks lines every 76 characters, so setPrivateKey receives line-broken
        // Base64.
        certificate = Base64.getMimeEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Reads through a duplicate, so the buffer's position is untouched and the same buffer can
     * still be decoded or parsed afterwards.
     */
    private static byte[] bytes(IoBuffer buf) {
        byte[] b = new byte[buf.remaining()];
        buf.duplicate().get(b);
        return b;
    }

    /**
     * Checks a SHA256withRSA signature given as hex against the certificate. Two hex characters
     * make one byte, so the 512 characters of a 2048-bit signature become 256 bytes.
     */
    private static boolean verify(byte[] data, String hexSignature) throws Exception {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initVerify(cert.getPublicKey());
        s.update(data);
        byte[] sig = new byte[hexSignature.length() / 2];
        for (int i = 0; i < sig.length; i++) {
            // Parsing as int and then casting keeps values above 0x7F; for example "FF" becomes
            // 255, then byte -1.
            sig[i] = (byte) Integer.parseInt(hexSignature.substring(2 * i, 2 * i + 2), 16);
        }
        return s.verify(sig);
    }

    private static GNSSDataPackage gnss() {
        GNSSDataPackage gnss = new GNSSDataPackage();
        gnss.setLatitudeValue(0x7E7D7E7D); // flag and escape bytes inside the body
        gnss.setLongitudeValue(113625000);
        gnss.setDateTime("250314093005");
        return gnss;
    }

    @Test
    public void packedTerminalMessagesReadBackThroughParser() throws Exception {
        // A real private key from the test certificate, so the packed frame carries a verifiable
        // signature.
        PrivateKey key = new Sign().setPrivateKey(certificate, PASSWORD);

        CoachLoginInRequest req = new CoachLoginInRequest();
        // The ASCII characters '~' (0x7E) and '}' (0x7D) put the flag and escape bytes inside a
        // string field too.
        req.setCoachnum("33000000000~}001");
        req.setIdcard("41010219800101123X");
        req.setTeachpermitted("C1");
        req.setGnssData(gnss());
        req.setResponseAttribute((short) 1);
        req.setDeviceNumber(DEVICE_NO);
        req.setPhoneNum("13800138000");
        req.setPrivateKey(key);
        // A serial number of 0x7E7D puts the same bytes into the header.
        req.setMessageSerialNum((short) 0x7E7D);
        IoBuffer frame = req.messagePack();

        byte[] raw = bytes(frame);
        // The frame starts and ends with the 0x7E flag, and no 0x7E may appear between them once
        // escaping is done.
        assertEquals(0x7E, raw[0]);
        assertEquals(0x7E, raw[raw.length - 1]);
        for (int i = 1; i < raw.length - 1; i++) {
            assertNotEquals("unescaped flag at " + i, 0x7E, raw[i]);
        }
        byte[] plain = bytes(CodeUtils.decode(frame));
        assertEquals(raw.length, frame.remaining()); // decode leaves its input unread
        // The decoded frame is shorter because each escaped byte took two bytes on the wire.
        assertTrue(plain.length < raw.length);
        // The check byte, second to last, is the XOR of every byte after the opening flag up to
        // the byte before itself; the last byte is the closing flag.
        byte check = 0;
        for (int i = 1; i < plain.length - 2; i++) {
            check ^= plain[i];
        }
        assertEquals(check, plain[plain.length - 2]);

        // Parsing the raw frame works only because decode left its position unread.
        CoachLoginInRequest back = new CoachLoginInRequest(frame);
        // The outer id 0x0900 carries the inner message id 0x0101 checked below.
        assertEquals((short) 0x0900, back.getMessageid());
        assertEquals((short) 0x7E7D, back.getMessageSerialNum());
        // The phone number comes back as 16 BCD digits, left-padded with zeros: 11 digits plus 5
        // zeros.
        assertEquals("0000013800138000", back.getPhoneNum());
        assertEquals((short) 0x0101, back.getJpMessageId());
        assertEquals(1, back.getResponseAttribute());
        assertEquals(DEVICE_NO, back.getDeviceNumber());
        assertEquals("33000000000~}001", back.getCoachnum());
        assertEquals("41010219800101123X", back.getIdcard());
        assertEquals("C1", back.getTeachpermitted());
        assertEquals(0x7E7D7E7D, back.getGnssData().getLatitudeValue());
        assertEquals("250314093005", back.getGnssData().getDateTime());
        // the signature after the data covers header and body
        int signed = plain.length - 2 - back.getJpCheckstr().length() / 2;
        byte[] covered = new byte[signed - 1];
        System.arraycopy(plain, 1, covered, 0, covered.length);
        assertTrue(verify(covered, back.getJpCheckstr()));

        // student login: the classroom id is a DWORD in front of the GNSS data
        StudentLoginInRequest stu = new StudentLoginInRequest();
        stu.setStunum("4101000000000123");
        stu.setCoachnum("3300000000000001");
        stu.setSubjcode("1212110000");
        // 3000000000 is above Integer.MAX_VALUE, so it comes back equal only if the DWORD is read
        // as unsigned into the long.
        stu.setSubjId(3000000000L);
        stu.setGnssData(gnss());
        stu.setDeviceNumber(DEVICE_NO);
        stu.setPhoneNum("13800138000");
        StudentLoginInRequest stuBack = new StudentLoginInRequest(stu.messagePack());
        assertEquals("1212110000", stuBack.getSubjcode());
        assertEquals(3000000000L, stuBack.getSubjId());
        assertEquals(0x7E7D7E7D, stuBack.getGnssData().getLatitudeValue());

        // heartbeat: header only
        DeviceKelive beat = new DeviceKelive();
        beat.setPhoneNum("13800138000");
        JspxMessage beatBack = new JspxMessage(beat.messagePack());
        // The heartbeat is message id 2 with a zero-length body.
        assertEquals(2, beatBack.getMessageid());
        assertEquals(0, beatBack.getMessageBodyP_BodyLong());
        // With an empty body, the whole buffer must be exactly 17 + 2 bytes; any stray byte in the
        // packing shows up here.
        assertEquals(17 + 2, beatBack.getIobuffer().limit());
    }

    @Test
    public void headerCarriesSerialNumberDirectionAndSigningFailure() throws Exception {
        // header without the version byte: id, attributes, BCD phone, then the serial number
        JspxMessage head = new JspxMessage((short) 0x0200, (short) 0, (short) 0, (short) 0, (short) 0,
                "0000013800138000", (short) 0x1234, (short) 0, (short) 0, (short) 0);
        // After packing, the position is 14 bytes: 2 for the id, 2 for the attributes, 8 BCD bytes
        // for the phone, and 2 for the serial.
        IoBuffer headBytes = head.messageHeadBodyPack();
        assertEquals(14, headBytes.position());
        assertEquals((short) 0x0200, headBytes.getShort(0));
        // The serial sits at offset 12, right after the phone bytes at offsets 4 to 11.
        assertEquals((short) 0x1234, headBytes.getShort(12));

        // the terminal's answer to a designated photo upload goes up as 0x0900, as AssemblyTcpData.result0304 builds it
        UploadDesignatedPhotosResponse reply = new UploadDesignatedPhotosResponse();
        reply.setResult((byte) 2);
        reply.setResponseAttribute((short) 1);
        reply.setDeviceNumber(DEVICE_NO);
        reply.setPhoneNum("13800138000");
        reply.setPrivateKey(new Sign().setPrivateKey(certificate, PASSWORD));
        UploadDesignatedPhotosResponse replyBack = new UploadDesignatedPhotosResponse(reply.messagePack());
        assertEquals((short) 0x0900, replyBack.getMessageid());
        assertEquals((short) 0x0304, replyBack.getJpMessageId());
        assertEquals(2, replyBack.getResult());
        // 512 hex characters are the 256 bytes of a SHA256withRSA signature made with the 2048-bit
        // key.
        assertEquals(512, replyBack.getJpCheckstr().length());

        // a key that cannot sign SHA256withRSA: no frame goes out unsigned
        reply.setPrivateKey(KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate());
        // Packing must throw IllegalStateException; reaching fail means a frame was built anyway.
        try {
            reply.messagePack();
            fail("packed without its signature");
        } catch (IllegalStateException expected) {
            // signing failed
        }
    }

    @Test
    public void platformCommandBodiesReadBackThroughParser() throws Exception {
        // terminal control 2 with link control 1 (back to the default platform) is the one field
        DeviceControlValue value = new DeviceControlValue();
        value.setLinkControl("1");
        DeviceControl control = new DeviceControl();
        control.setCommandNum((byte) 2);
        control.setCommandParameter(value);
        control.setPhoneNum("13800138000");
        // With link control 1, only that field is expected to come back.
        assertEquals("1", new DeviceControl(control.messagePack()).getCommandParameter().getLinkControl());
        // link control 0: the server to switch to follows
        value.setLinkControl("0");
        value.setAuthCode("A1B2");
        value.setDialName("cmnet");
        value.setDialUsername("user");
        value.setDialPassword("pass");
        value.setAddress("127.0.0.1");
        value.setTcpPort("18090");
        value.setUdpPort("0");
        value.setTimeLimit("30");
        DeviceControlValue valueBack = new DeviceControl(control.messagePack()).getCommandParameter();
        assertEquals("A1B2", valueBack.getAuthCode());
        assertEquals("127.0.0.1", valueBack.getAddress());
        assertEquals("18090", valueBack.getTcpPort());
        assertEquals("30", valueBack.getTimeLimit());
        // command 1 (upgrade): the URL first, the server address fifth
        value.setUrl("http://127.0.0.1:18080/jslauncher.apk");
        value.setManufacturerId("EVLRX");
        value.setHwVersion("H1");
        value.setFwVersion("F2");
        // The same value object is reused, so the connection fields set above are still present
        // when command 1 is packed.
        control.setCommandNum((byte) 1);
        valueBack = new DeviceControl(control.messagePack()).getCommandParameter();
        assertEquals("http://127.0.0.1:18080/jslauncher.apk", valueBack.getUrl());
        // Under command 1 the address is still read back, from the fifth position.
        assertEquals("127.0.0.1", valueBack.getAddress());
        assertEquals("F2", valueBack.getFwVersion());

        // forbidden-set command with a text of more than 127 GBK bytes
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            // Each repetition is 4 characters of 2 GBK bytes each, 8 bytes in all, and 20
            // repetitions make 160. A length held in a signed byte would read 160 as -96.
            text.append("禁止培训"); // 160 bytes
        }
        ForbiddenSet forbidden = new ForbiddenSet();
        forbidden.setIsForbidden((byte) 1);
        forbidden.setMessageStr(text.toString());
        forbidden.setDeviceNumber(DEVICE_NO);
        forbidden.setPhoneNum("13800138000");
        ForbiddenSet forbiddenBack = new ForbiddenSet(forbidden.messagePack());
        assertEquals(1, forbiddenBack.getIsForbidden());
        assertEquals(text.toString(), forbiddenBack.getMessageStr());

        // and the terminal's result: result, status, length, then the text
        ForbiddenSetRequest result = new ForbiddenSetRequest();
        result.setResult((byte) 1);
        result.setIsForbidden((byte) 1);
        result.setMessageStr("禁训");
        result.setDeviceNumber(DEVICE_NO);
        result.setPhoneNum("13800138000");
        ForbiddenSetRequest resultBack = new ForbiddenSetRequest(result.messagePack());
        assertEquals(1, resultBack.getResult());
        // Two characters at 2 GBK bytes each give a length of 4.
        assertEquals(4, resultBack.getMessageLength());
        assertEquals("禁训", resultBack.getMessageStr());

        // uniform number answer without an accurate check mode
        UniformNumberResq uniform = new UniformNumberResq();
        uniform.setTrainSerialNumber((short) 7);
        uniform.setUniformNumber("4101020000000001");
        uniform.setDeviceNumber(DEVICE_NO);
        uniform.setPhoneNum("13800138000");
        UniformNumberResq uniformBack = new UniformNumberResq(uniform.messagePack());
        assertEquals("4101020000000001", uniformBack.getUniformNumber());
        // An answer packed without setting the check mode reads back as "00".
        assertEquals("00", uniformBack.getAccurateTestModels());

        // alarm and status flags of the GNSS data keep their bits
        GNSSDataPackage flags = gnss();
        flags.setSpeedAlarm('1');
        flags.setIllegalDisplacement('1');
        flags.setLocation('1');
        flags.setDoorUnlock('1');
        // Packs through a fresh instance, so the bits come only from the argument.
        byte[] packed = new GNSSDataPackage().MessagePack(flags);
        // The alarm word and the status word each end up with exactly two bits set, one per flag
        // set above.
        assertEquals(0x10000002, IoBuffer.wrap(packed).getInt(0));
        assertEquals(0x00001002, IoBuffer.wrap(packed).getInt(4));
        GNSSDataPackage flagsBack = new GNSSDataPackage(IoBuffer.wrap(packed));
        assertEquals('1', flagsBack.getSpeedAlarm());
        assertEquals('1', flagsBack.getIllegalDisplacement());
        // Flags that were not set must read back as '0', not merely as something other than '1'.
        assertEquals('0', flagsBack.getEmergencyReport());
        assertEquals('1', flagsBack.getLocation());
        assertEquals('1', flagsBack.getDoorUnlock());
        assertEquals('0', flagsBack.getAccout());
        assertEquals(0x7E7D7E7D, flagsBack.getLatitudeValue());
    }

    @Test
    public void sessionCacheKeepsSessionsPutFromSeveralThreads() throws Exception {
        // Four threads with 20000 distinct keys each make 80000 puts, enough that unsynchronised
        // map updates would likely drop some.
        final int perThread = 20000;
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            final int first = t * perThread;
            threads[t] = new Thread(() -> {
                for (int i = first; i < first + perThread; i++) {
                    CacheUtil.putIoSession("session" + i, new IoSessionCache());
                }
            });
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            // Each join waits at most 60 seconds, so a hung thread shows up as lost sessions
            // instead of a stuck run.
            thread.join(60000);
        }
        int lost = 0;
        for (int i = 0; i < threads.length * perThread; i++) {
            if (CacheUtil.getIoSession("session" + i) == null) {
                lost++;
            }
        }
        // The cache is cleared before the assertion, so later tests start without 80000 entries
        // even when this one fails.
        CacheUtil.clearIoSession();
        assertEquals(0, lost);
    }

    @Test
    public void authPacketSignatureVerifiesAgainstCertificate() throws Exception {
        // A wrong password gives null rather than throwing.
        assertNull(new Sign().setPrivateKey(certificate, "wrong"));

        // as AssemblyTcpData.result0102 builds it
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        DeviceAuth auth = new DeviceAuth();
        auth.setTimestamp(timestamp);
        Sign sign = new Sign();
        auth.setAuthPassword(sign.sign(DEVICE_NO, timestamp, sign.setPrivateKey(certificate, PASSWORD)));
        auth.setPhoneNum("13800138000");

        DeviceAuth back = new DeviceAuth(auth.messagePack());
        assertEquals((short) 0x0102, back.getMessageid());
        assertEquals(timestamp, back.getTimestamp());
        assertEquals(512, back.getAuthPassword().length());
        byte[] serial = DEVICE_NO.getBytes("GBK");
        // The signed data is the device number's GBK bytes followed by the big-endian timestamp;
        // ByteBuffer writes big-endian by default. For this number that is 16 + 4 = 20 bytes.
        byte[] data = ByteBuffer.allocate(serial.length + 4).put(serial).putInt(back.getTimestamp()).array();
        assertTrue(verify(data, back.getAuthPassword()));
        // Flipping one bit of the data must make the same signature fail.
        data[0] ^= 1;
        assertFalse(verify(data, back.getAuthPassword()));
    }
}
