/*
 * Parses a token-verification XML body and passes its TMSI and HLR-ID values to
 * WorldWifi.configureAuth, using "" for missing elements.
 */
package api.response;

import com.talradex.worldwifi.state.WorldWifi;

import wifi.error.DataException;

public class VerifyTokenResponse extends ResponseParser {

	public VerifyTokenResponse(String in) throws DataException {
		if (!parse2(ParseFormat.Xml, in)) {
			throw new DataException("Verify Token XML Invalid");
		}
		WorldWifi.getInstance().configureAuth(getString("/hash/TMSI"),
				getString("/hash/HLR-ID"));
	}
}
