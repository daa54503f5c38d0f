/*
 * Parses the sign-up XML into invite and incentive settings. They are kept in private fields that
 * start at -1 or "", so values never read keep those defaults. getInt reports missing or
 * non-numeric numbers as -1, so -1 also marks absent values after parsing.
 */
package api.response;

import com.talradex.worldwifi.state.WorldWifi;

import wifi.error.DataException;

public class SignUpResponse extends ResponseParser {

	private String inviteText = "";
	private int perUserInviteBonus = -1;
	private int viralThreshold = -1;
	private int viralUserInviteBonus = -1;
	private String label = "";
	private int sharingIncentive = -1;
	private int signupIncentive = -1;
	private String landingUrl = "";

	public SignUpResponse(String in) throws DataException {
		if (!parse2(ParseFormat.Xml, in)) {
			throw new DataException("SignUpResponse XML Invalid");
		}
		inviteText = getString("/hash/inviteText");
		perUserInviteBonus = getInt("/hash/perUserInviteBonus");
		viralThreshold = getInt("/hash/viralThreshold");
		viralUserInviteBonus = getInt("/hash/viralUserInviteBonus");
		sharingIncentive = getInt("/hash/sharingIncentive");
		signupIncentive = getInt("/hash/signupIncentive");
		landingUrl = getString("/hash/landingURL");
	}

	/**
	 * Returns the phone number stored in {@link WorldWifi}
	 */
	public String getPhoneNumber() {
		// Returns the profile token held by the WorldWifi singleton, not a value from this
		// response.
		return WorldWifi.getInstance().getProfileToken();
	}
}
