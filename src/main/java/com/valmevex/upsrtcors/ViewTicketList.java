/*
 * Fetches the signed-in user's tickets from the myTickets web service and turns the reply into
 * TicketData objects, one per booking. The constructor relaxes StrictMode so that getTicketList
 * can make its network call on the calling thread. getTicketList sends the stored email address
 * and the ticket type, then walks the availableServices list in the reply, where each item is one
 * passenger. Items sharing a guid are folded into a single TicketData that collects names, ages,
 * genders and seats. Server errors and unexpected reply shapes become exceptions for the caller.
 */
package com.valmevex.upsrtcors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import com.valmevex.upsrtcors.domain.MyTicketsRequest;
import com.valmevex.upsrtcors.ws_output_classes.TicketData;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressLint("NewApi")
public class ViewTicketList {

	Context ctx;
	String callFrom, ticketType;
	SoapObject outer, inner, innerMost;
	CommonClass commonClass;
	Activity activity;
	/**
	 * Per-item marker in getTicketList: set false when the item's guid matches an entry already in
	 * the list, then reset to true for the next item.
	 */
	boolean flag;

	@SuppressLint("NewApi")
	public ViewTicketList(String ticketType, Context ctx, Activity activity) {

		// permitAll drops every StrictMode check on the current thread, including the one that
		// rejects network access on the main thread. The policy stays in force for that thread
		// after this object is gone.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		this.ctx = ctx;
		this.ticketType = ticketType;
		this.activity = activity;

	}

	public ArrayList<TicketData> getTicketList() throws Exception{

		String tag = "";
		flag = true;
		commonClass = new CommonClass(ctx, activity);
		HashMap<String, MyClass<MyTicketsRequest>> hm_input;
		String status;
		try {
			MyTicketsRequest objRequest = new MyTicketsRequest();
			objRequest.isGuest = 0; // 0: not a guest, i.e. a logged-in user
			SharedPreferences prefs = ctx.getSharedPreferences(
					"MySharedString", Context.MODE_PRIVATE);
			// Null if no email has been stored, and the request is still sent with that null.
			objRequest.emailID = prefs.getString("email_id", null);
			objRequest.type = ticketType;

			MyClass<MyTicketsRequest> obj = new MyClass<MyTicketsRequest>();
			obj.setField(objRequest);
			hm_input = new HashMap<String, MyClass<MyTicketsRequest>>();
			hm_input.put("MyTicketsRequest", obj);

			status = commonClass.invokeJSONWSCallback(
					"myTickets", "myTickets", hm_input);
			// The following statement is used when Server Error is occurred
			if (status.equals("serverconnectionerror")) {

				// Shown on the main thread, since the list may be fetched on a background one.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ctx, "server connection error", Toast.LENGTH_LONG)
								.show();
					}
				});
				// This bare Exception is caught below and rethrown as another bare Exception, so
				// after the toast the caller sees only a failure.
				throw new Exception();

			} else {
				ArrayList<TicketData> list = new ArrayList<TicketData>();
				outer = commonClass.getSoapObject();
				// With no response object, tag stays "", the availableServices check fails and an
				// empty list is returned.
				if(outer!=null){
					PropertyInfo objPropertyInfo = new PropertyInfo();
					outer.getPropertyInfo(0, objPropertyInfo);
					tag = objPropertyInfo.name;
				}
				

				if (tag.equals("availableServices")) {

					// Each child of this property is one passenger item. A child that is not a
					// SoapObject throws ClassCastException, which is rethrown to the caller.
					inner = (SoapObject) outer.getProperty(0); // contains
																// availableservice
					for (int i = 0; i < inner.getPropertyCount(); i++) {
						innerMost = (SoapObject) inner.getProperty(i);
						TicketData td = new TicketData();
						td.setGuid(innerMost.getProperty("guid").toString());
						td.setJourneyDate(innerMost.getProperty("deptDateTime")
								.toString());
						td.setNoOfPassengers(1);
						// parseDouble throws NumberFormatException on a non-numeric amount, which
						// ends the whole fetch through the generic Exception path.
						td.setTotalFare(Double.parseDouble(innerMost.getProperty("totalAmount")
								.toString()));
						td.setDepartureTime(innerMost
								.getProperty("deptDateTime").toString());
						// TicketData works out the status from the request type, ticket status and
						// departure date-time together.
						td.setStatus(
								innerMost.getProperty("requestType").toString(),
								innerMost.getProperty("ticketStatus").toString(),
								innerMost.getProperty("deptDateTime")
										.toString());
						td.setPassengerName(innerMost.getProperty(
								"passengername").toString());
						td.PassengerNames.add(innerMost.getProperty(
								"passengername").toString());
						td.setRouteName(innerMost.getProperty("routename")
								.toString());
						td.setMobile(innerMost.getProperty("mobile").toString());
						td.setEmailId(innerMost.getProperty("emailid")
								.toString());
						td.setTicketNo(innerMost.getProperty("ticketNo")
								.toString());
						td.setSeatNo(innerMost.getProperty("seatno").toString());
						td.seatNos += Integer.parseInt(innerMost
								.getProperty("seatno").toString());
						td.age = Integer.parseInt(innerMost.getProperty("passengerage")
								.toString());
						td.ages.add(td.age);
						td.gender = innerMost.getProperty("passengersex")
								.toString();
						td.genders.add(innerMost.getProperty("passengersex")
								.toString());
						td.setBusType(innerMost.getProperty("busType")
								.toString());
						td.fromStop = innerMost.getProperty("fromStop")
								.toString();
						td.tillStop = innerMost.getProperty("tillStop")
								.toString();
						td.refTicketNo = innerMost.getProperty("refTicketNo")
								.toString();
						td.boardingStop = innerMost.getProperty("boardingStop")
								.toString();
						td.alightingStop = innerMost
								.getProperty("alightingStop").toString();
						td.pnrNo = innerMost
								.getProperty("pnrno").toString();
						td.refPnrNo = innerMost
								.getProperty("refPnrno").toString();

						// Example: items with guids A, A, B give two entries. The A entry gets the
						// second item's name, age and gender appended, noOfPassengers one higher,
						// and ", " plus its seatNo added to seatNos. The second item's own
						// TicketData is dropped, so fare and other fields stay those of the first
						// A item.
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).getGuid().equals(td.getGuid())) {
								flag = false;
								list.get(j).PassengerNames
										.add(td.PassengerName);
								list.get(j).ages.add(td.age);
								list.get(j).genders.add(td.gender);
								list.get(j).noOfPassengers += 1;
								list.get(j).seatNos += ", " + td.seatNo;
							}
						}
						if (flag == true) {
							list.add(td);
						}
						flag = true;
					}
				}
				return list;
			}
		} catch (ClassCastException cce) {
			// Rethrown without the original message or cause, so callers can tell a cast failure
			// from other failures only by its type.
			throw new ClassCastException();
			
		} catch (Exception e) {
			throw new Exception();
		}

	}
}
