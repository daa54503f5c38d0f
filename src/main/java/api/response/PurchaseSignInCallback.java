/*
 * Receives the result of the post-purchase sign-in and only prints whether it succeeded; neither
 * the response object nor owner is read.
 */
package api.response;

import app.server.request.BaseApi;

class PurchaseSignInCallback implements BaseApi.ResultCallback {

	final PurchaseResponse owner;
	PurchaseSignInCallback(PurchaseResponse owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(BaseApi.ResultCode result, ResponseParser response) {
		if (result.equals(BaseApi.ResultCode.Success)) {
			System.out.println("Sign after purchase in OK");
		} else {
			System.out.println("Sign in after purchase failed");
		}

	}

}
