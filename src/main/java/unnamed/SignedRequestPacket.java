/*
 * Builds a binary request packet that puts the client's identity in front of a body. handleResult
 * must receive the body bytes before getData is called. getData then writes two short header
 * values, the user, device and app ids in fixed 16-byte fields, the encoded 32-byte token, the
 * body length as a 4-byte int and the body itself. Without an identity, getData returns null.
 */
package unnamed;

import com.client.identity.ClientIdentity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SignedRequestPacket extends BytesParser {

    private ClientIdentity identity;
    private byte[] body;

    public SignedRequestPacket(int msgType, ClientIdentity identity) {
        super(msgType);
        this.identity = identity;
    }

    @Override
    public final byte[] getData() {
        if (identity == null) {
            return null;
        }
        try {
            byte[] deviceIdBytes = new byte[16];
            byte[] appIdBytes = new byte[16];
            byte[] userIdBytes = new byte[16];
            byte[] tokenBytes = new byte[32];

            byte[] userId = this.identity.getUserId().getBytes();
            // Ids use the platform default charset, and bytes beyond the copied length stay zero,
            // padding each field to its fixed width.
            System.arraycopy(userId, 0, userIdBytes, 0, clampLength(userId.length, 16));

            byte[] deviceId = this.identity.getDeviceId().getBytes();
            System.arraycopy(deviceId, 0, deviceIdBytes, 0, clampLength(deviceId.length, 16));

            byte[] appId = this.identity.getAppId().getBytes();
            System.arraycopy(appId, 0, appIdBytes, 0, clampLength(appId.length, 16));

            byte[] token = this.identity.getToken().getBytes();
            System.arraycopy(token, 0, tokenBytes, 0, clampLength(token.length, 32));

            ByteArrayOutputStream bout;
            DataOutputStream d;

            bout = new ByteArrayOutputStream();
            d = new DataOutputStream(bout);
            d.flush();

            d.writeShort(43);
            d.writeShort(3);

            d.write(userIdBytes);
            d.write(deviceIdBytes);
            d.write(appIdBytes);

            // terminate the token field before encoding it
            tokenBytes[31] = 0;
            d.write(ByteEncoder.encode(tokenBytes, 32));
            // DataOutputStream writes the length big-endian, so a reader knows where the body
            // ends.
            d.writeInt(this.body.length);

            d.write(this.body);
            d.close();
            bout.close();
            return bout.toByteArray();
        } catch (IOException ignored) {
        }

        return null;
    }

    @Override
    public final void handleResult(Object result) {
        // Any other result type is ignored, and the earlier body is kept.
        if (result instanceof byte[]) {
            this.body = (byte[]) result;
        }
    }

}
