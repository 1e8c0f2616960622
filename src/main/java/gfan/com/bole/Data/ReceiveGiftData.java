/*
 * Parses a gift-sending event from JSON into public fields: the sender's seat and user, the gift
 * id, cost, currency, and the sender's chips, coins and class. Fields are set in order, so a
 * missing key leaves the earlier fields updated and the later ones at their previous values.
 */
package gfan.com.bole.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveGiftData extends MyData {
	// 送礼信息
	public String giftId = "";
	public int sendSeatId = 0;
	public int sendUserId = 0;
	public double cost = 0;
	public double chips = 0;
	public int currency = 0;
	public int coins = 0;
	public int classId = 1;
	public int[][] recvList;

	public void analysisGift(JSONObject js){
		JSONArray jsa;
		try {
			chips = js.getDouble("chips");
			sendSeatId = js.getInt("seatId");
			giftId = js.getString("gitfId");
			cost = js.getDouble("cost");
			currency = js.getInt("currency");
			sendUserId = js.getInt("userId");
			coins = js.getInt("coins");
			classId = js.getInt("classId");

			jsa = js.getJSONArray("recvList");
			int len = jsa.length();
			// Each recvList row holds the two integers of one receiver pair, in the order the
			// server sends them.
			recvList = new int[len][2];
			for (int i = 0; i < len; i++) {
				JSONArray jsae = jsa.getJSONArray(i);
				recvList[i][0] = jsae.getInt(0);
				recvList[i][1] = jsae.getInt(1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
