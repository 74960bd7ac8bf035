package unnamed;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Answer of the voucher order delete request (VoucherDetelParam): only the header's code and
 * message.
 */
public final class VoucherDeleteResponser extends BaseResponser {

    public VoucherDeleteResponser() {
        super();
    }

    @Override
    public final void parser(final byte[] data) throws UnsupportedEncodingException, JSONException {
        super.parseHeader(data);
    }

    @Override
    public final String buildUrl() {
        return "VOUCHER_DELETE_RESPONSER";
    }

    @Override
    public final String getErrorDesc(final int resultCode) {
        return errorMessage;
    }
}
