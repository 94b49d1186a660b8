package com.evlerex.communal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.auth.DeviceAuth;
import com.evlerex.communal.device.packet.basis.common.DeviceKelive;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInRequest;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInRequest;
import com.evlerex.communal.device.util.RSA.Sign;
import com.evlerex.communal.device.util.coder.CodeUtils;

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

    private static final String PASSWORD = "a1b2c3";
    private static final String DEVICE_NO = "4101000000000017";
    private static String certificate; // Base64 PKCS#12, as /device/deviceRegInfo delivers it
    private static X509Certificate cert;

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
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        cert = gen.generate(kp.getPrivate());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("terminal", kp.getPrivate(), PASSWORD.toCharArray(), new Certificate[]{cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, PASSWORD.toCharArray());
        certificate = Base64.getMimeEncoder().encodeToString(out.toByteArray());
    }

    private static byte[] bytes(IoBuffer buf) {
        byte[] b = new byte[buf.remaining()];
        buf.duplicate().get(b);
        return b;
    }

    private static boolean verify(byte[] data, String hexSignature) throws Exception {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initVerify(cert.getPublicKey());
        s.update(data);
        byte[] sig = new byte[hexSignature.length() / 2];
        for (int i = 0; i < sig.length; i++) {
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
        PrivateKey key = new Sign().setPrivateKey(certificate, PASSWORD);

        CoachLoginInRequest req = new CoachLoginInRequest();
        req.setCoachnum("33000000000~}001");
        req.setIdcard("41010219800101123X");
        req.setTeachpermitted("C1");
        req.setGnssData(gnss());
        req.setResponseAttribute((short) 1);
        req.setDeviceNumber(DEVICE_NO);
        req.setPhoneNum("13800138000");
        req.setPrivateKey(key);
        req.setMessageSerialNum((short) 0x7E7D);
        IoBuffer frame = req.messagePack();

        byte[] raw = bytes(frame);
        assertEquals(0x7E, raw[0]);
        assertEquals(0x7E, raw[raw.length - 1]);
        for (int i = 1; i < raw.length - 1; i++) {
            assertNotEquals("unescaped flag at " + i, 0x7E, raw[i]);
        }
        byte[] plain = bytes(CodeUtils.decode(frame));
        assertEquals(raw.length, frame.remaining()); // decode leaves its input unread
        assertTrue(plain.length < raw.length);
        byte check = 0;
        for (int i = 1; i < plain.length - 2; i++) {
            check ^= plain[i];
        }
        assertEquals(check, plain[plain.length - 2]);

        CoachLoginInRequest back = new CoachLoginInRequest(frame);
        assertEquals((short) 0x0900, back.getMessageid());
        assertEquals((short) 0x7E7D, back.getMessageSerialNum());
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
        assertEquals(2, beatBack.getMessageid());
        assertEquals(0, beatBack.getMessageBodyP_BodyLong());
        assertEquals(17 + 2, beatBack.getIobuffer().limit());
    }

    @Test
    public void authPacketSignatureVerifiesAgainstCertificate() throws Exception {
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
        byte[] data = ByteBuffer.allocate(serial.length + 4).put(serial).putInt(back.getTimestamp()).array();
        assertTrue(verify(data, back.getAuthPassword()));
        data[0] ^= 1;
        assertFalse(verify(data, back.getAuthPassword()));
    }
}
