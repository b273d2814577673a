/*
 * Stand-in for the bus operator's SOAP reservation server: the in-memory store with its rules (search,
 * seat holds, payments, bookings, cancellations, sessions, users) and the reply of each web method, shaped
 * as the app's callers read them. Also the ticket page.
 * Written for this project from the app's callers.
 */
package reservationserver;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import reservationserver.ReservationServer.XmlNode;
import reservationserver.SeedData.BusFormat;
import reservationserver.SeedData.BusType;
import reservationserver.SeedData.SeatDef;
import reservationserver.SeedData.Service;
import reservationserver.SeedData.Stop;
import reservationserver.SeedData.StopTime;
import reservationserver.SeedData.User;

final class ReservationStore {

	static final int BOOKING_DAYS = 30;
	static final int HOLD_MINUTES = 15;
	static final int MAX_PASSENGERS = 6;
	static final int CHILD_AGE = 12;
	static final double RESERVATION_CHARGE = 10.00;
	static final String MERCHANT_ID = "MERCHANT1";

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
	static final DateTimeFormatter TICKET_TIME = DateTimeFormatter.ofPattern("dd/MM/yy HH:mm");
	static final DateTimeFormatter PAGE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	private static final class Session {
		final int userId;
		final boolean guest;

		Session(int userId, boolean guest) {
			this.userId = userId;
			this.guest = guest;
		}
	}

	private static final class Passenger {
		String name;
		int age;
		String sex;
		int seat;
		double fare;
	}

	private enum Status { HELD, BOOKED, CANCELLED }

	private static final class Booking {
		String blockKey;
		String guid;
		User user;
		Service service;
		/** Date the service leaves its origin (seats are counted per service and run date). */
		LocalDate runDate;
		int from;
		int to;
		final List<Passenger> passengers = new ArrayList<Passenger>();
		double baseFare;
		double reservationCharges;
		double total;
		String mobile;
		String email;
		Status status = Status.HELD;
		LocalDateTime holdUntil;
		String ticketNo;
		String pnr;
		String voucher;
		double refund;
		double cancellationCharge;

		LocalDateTime departure() {
			return runDate.atStartOfDay().plusMinutes(service.departure + service.stops.get(from).minutes);
		}

		LocalDateTime arrival() {
			return runDate.atStartOfDay().plusMinutes(service.departure + service.stops.get(to).minutes);
		}

		boolean occupiesSeats(LocalDateTime now) {
			return status == Status.BOOKED || (status == Status.HELD && now.isBefore(holdUntil));
		}
	}

	private static final class GatewayTxn {
		String txnId;
		int custAcc;
		double amount;
		String blockKey;
		boolean used;
	}

	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<Integer, Session> sessions = new LinkedHashMap<Integer, Session>();
	private final List<Booking> bookings = new ArrayList<Booking>();
	private final List<GatewayTxn> payments = new ArrayList<GatewayTxn>();
	private final List<String> ratings = new ArrayList<String>();
	private final Random random = new Random();
	private int nextUserId = 1003;
	private int nextGuestId = 900001;
	private int nextTicket = 10000001;
	private String outcome;

	ReservationStore() {
		for (User u : SeedData.users()) {
			users.put(u.id, u);
		}
	}

	/** The reply (inside return) of one web method, or null for an unknown method. Logs one line. */
	synchronized String call(String method, XmlNode m) {
		outcome = "ok";
		String reply;
		switch (method) {
		case "getBookingStatus":
			reply = el("date", LocalDate.now().plusDays(BOOKING_DAYS).format(DATE));
			break;
		case "getProofTypes":
			reply = proofTypes();
			break;
		case "GetAllBusTypes":
			reply = busTypes();
			break;
		case "authenticateUser":
			reply = authenticate(m.object("MSRTCAuthRequest").object("authentication"));
			break;
		case "userRegistration":
			reply = register(m.object("UserRegistrationRequest").object("registerDetails"));
			break;
		case "changePassword":
			reply = changePassword(m.object("getpasswordRequest"));
			break;
		case "forgetPassword":
			reply = forgetPassword(m.object("ForgetPasswordRequest"));
			break;
		case "validateSecurityAnswer":
			reply = validateAnswer(m.object("ForgetPasswordDoRequest"));
			break;
		case "getStopNameCodeServices":
			reply = stopNames(m.object("StopNameRequest"));
			break;
		case "showAvailableServices":
			reply = search(m.object("ShowAvailableServiceRequest"));
			break;
		case "logoutUser":
			reply = logout(m.object("LogoutMsrtcRequest"));
			break;
		case "getBoardingAlightingStops":
			reply = boardingAlightingStops(m.object("GetBoardingStopsRequest"));
			break;
		case "getAllBusFormats":
			reply = busFormat(m.object("AllBusFormatRequest"));
			break;
		case "getSeatAvailability":
			reply = seatAvailability(m.object("SeatAvailabilityRequest"));
			break;
		case "doTemporaryBooking":
			reply = holdSeats(m.object("TentativeBookingRequest"));
			break;
		case "paymentGatewayRequest":
			reply = paymentRequest(m.object("PaymentGatewayRequest"));
			break;
		case "doConfirmBooking":
			reply = confirm(m.object("ConfirmBookingRequest"));
			break;
		case "myTickets":
			reply = myTickets(m.object("MyTicketsRequest"));
			break;
		case "cancelTicket":
			reply = cancel(m.object("CancelRequest"));
			break;
		case "getRatings":
			reply = rate(m.object("UserRatingRequest"));
			break;
		default:
			return null;
		}
		System.out.println(method + ": " + outcome);
		return reply;
	}

	// ---- splash ----

	private String proofTypes() {
		StringBuilder sb = new StringBuilder("<proofTypes>");
		for (Map.Entry<Integer, String> e : SeedData.PROOF_TYPES.entrySet()) {
			sb.append("<proofType>").append(el("prType", e.getValue())).append(el("prId", e.getKey())).append("</proofType>");
		}
		return sb.append("</proofTypes>").toString();
	}

	private String busTypes() {
		StringBuilder sb = new StringBuilder();
		for (BusType t : SeedData.BUS_TYPES.values()) {
			sb.append("<busType>").append(el("busName", t.name)).append(el("busTypeCode", t.code))
					.append(el("childConcession", t.childConcession ? "Y" : "N")).append("</busType>");
		}
		return sb.toString();
	}

	// ---- users and sessions ----

	private String authenticate(XmlNode a) {
		boolean guest = a.integer("isGuest") == 1;
		User user;
		if (guest) {
			String email = trim(a.text("emailId"));
			String mobile = trim(a.text("mobileNo"));
			if (email.isEmpty() || mobile.isEmpty()) {
				return error("Email Id and mobile number are required for a guest login") + el("userId", 0);
			}
			user = new User(nextGuestId++, true);
			user.email = email;
			user.mobile = mobile;
			users.put(user.id, user);
		} else {
			user = registeredByName(a.text("userName"));
			String reason = null;
			if (user == null) {
				reason = "User name does not exist";
			} else if (!user.password.equals(a.text("password"))) {
				reason = "Invalid user name or password";
			}
			if (reason != null) {
				outcome = "error: " + reason;
				return "<msrtcAuthResponse>" + el("authErrorReason", reason) + "</msrtcAuthResponse>" + el("userId", 0);
			}
		}
		int sessionId;
		do {
			sessionId = 100000 + random.nextInt(900000000);
		} while (sessions.containsKey(sessionId));
		sessions.put(sessionId, new Session(user.id, guest));
		outcome = (guest ? "guest " : "user ") + user.id + " session " + sessionId;
		return "<msrtcAuthResponse>" + el("authStatus", "SUCCESS") + "</msrtcAuthResponse>" + el("userId", user.id)
				+ el("sessionId", sessionId) + el("emailid", user.email) + el("mobileno", user.mobile);
	}

	private String register(XmlNode d) {
		String userName = trim(d.text("userName"));
		String email = trim(d.text("emailId"));
		String password = d.text("password");
		if (userName.isEmpty() || email.isEmpty() || password == null || password.isEmpty()) {
			return error("User name, password and Email Id are required");
		}
		if (registeredByName(userName) != null) {
			return error("User name already exists");
		}
		if (registeredByEmail(email) != null) {
			return error("Email Id already registered");
		}
		User u = new User(nextUserId++, false);
		u.userName = userName;
		u.password = password;
		u.email = email;
		u.mobile = trim(d.text("mobileNo"));
		u.hintq = trim(d.text("hintq"));
		u.hintans = trim(d.text("hintans"));
		u.firstName = trim(d.text("firstName"));
		u.lastName = trim(d.text("lastName"));
		for (XmlNode field : d.children) {
			u.details.put(field.name, field.nil ? null : field.text);
		}
		users.put(u.id, u);
		outcome = "registered " + u.id + " " + userName;
		return "<serviceSuccess>" + el("userId", u.id) + "</serviceSuccess>";
	}

	private String changePassword(XmlNode r) {
		User u = registeredByName(r.text("username"));
		String newPassword = r.text("newpassword");
		if (u == null) {
			return error("User name does not exist");
		}
		if (!u.password.equals(r.text("oldpassword"))) {
			return error("Old password is incorrect");
		}
		if (newPassword == null || newPassword.isEmpty()) {
			return error("New password is required");
		}
		u.password = newPassword;
		outcome = "password changed for " + u.userName;
		return el("message", "Password changed successfully");
	}

	private String forgetPassword(XmlNode r) {
		User u = registeredByEmail(r.text("emailID"));
		if (u == null || u.hintq == null || u.hintq.isEmpty()) {
			return error("Email Id is not registered");
		}
		// The app shows its own "?" after the question.
		return "<availableServices><service>" + el("hintq", question(u.hintq)) + "</service></availableServices>";
	}

	private String validateAnswer(XmlNode r) {
		User u = registeredByEmail(r.text("emailID"));
		if (u == null) {
			return error("Email Id is not registered");
		}
		if (!question(u.hintq).equalsIgnoreCase(question(r.text("hintq")))
				|| !trim(u.hintans).equalsIgnoreCase(trim(r.text("hintans")))) {
			return error("Incorrect answer to the security question");
		}
		StringBuilder pw = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			pw.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
		}
		u.password = pw.toString();
		outcome = "new password for " + u.userName + " mailed to " + u.email + ": " + u.password;
		return "<serviceSuccess>" + el("message", "Password reset") + "</serviceSuccess>";
	}

	private String logout(XmlNode r) {
		int userId = r.integer("userId");
		int ended = 0;
		for (Integer id : new ArrayList<Integer>(sessions.keySet())) {
			if (sessions.get(id).userId == userId) {
				sessions.remove(id);
				ended++;
			}
		}
		outcome = "user " + userId + ", " + ended + " session(s) ended";
		return el("message", "Logged out");
	}

	private boolean validSession(int userId, int isGuest, int sessionId) {
		Session s = sessions.get(sessionId);
		return s != null && s.userId == userId && s.guest == (isGuest == 1);
	}

	private User registeredByName(String userName) {
		for (User u : users.values()) {
			if (!u.guest && userName != null && u.userName.equalsIgnoreCase(userName.trim())) {
				return u;
			}
		}
		return null;
	}

	private User registeredByEmail(String email) {
		for (User u : users.values()) {
			if (!u.guest && email != null && u.email.equalsIgnoreCase(email.trim())) {
				return u;
			}
		}
		return null;
	}

	private static String question(String q) {
		String t = trim(q);
		while (t.endsWith("?")) {
			t = t.substring(0, t.length() - 1).trim();
		}
		return t;
	}

	// ---- stops, services, seats ----

	private String stopNames(XmlNode r) {
		String text = trim(r.text("stopName")).toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder();
		for (Stop s : SeedData.STOPS.values()) {
			if (!text.isEmpty() && s.name.toLowerCase(Locale.ROOT).contains(text)) {
				sb.append("<stopCodeName>").append(el("serviceName", s.name)).append(el("serviceCode", s.code))
						.append("</stopCodeName>");
			}
		}
		if (sb.length() == 0) {
			// The app empties its list when [0] is not stopCodeNames.
			return error("No stop found");
		}
		return "<stopCodeNames>" + sb + "</stopCodeNames>";
	}

	private String search(XmlNode r) {
		Stop from = SeedData.STOPS.get(r.text("boardingStop"));
		Stop to = SeedData.STOPS.get(r.text("alightingStop"));
		String busType = trim(r.text("busType"));
		if (from == null) {
			return error("Invalid boarding stop");
		}
		if (to == null) {
			return error("Invalid alighting stop");
		}
		if (from == to) {
			return error("Boarding and alighting stops cannot be the same");
		}
		if (!busType.isEmpty() && !busType.equals("ALL") && !SeedData.BUS_TYPES.containsKey(busType)) {
			return error("Invalid bus type " + busType);
		}
		LocalDate date = parseDate(r.text("dateOfJourney"));
		String dateError = checkDate(date);
		if (dateError != null) {
			return error(dateError);
		}
		List<Service> found = new ArrayList<Service>();
		for (Service s : SeedData.SERVICES.values()) {
			if ((busType.isEmpty() || busType.equals("ALL") || s.busType.code.equals(busType))
					&& segmentOk(s, from.code, to.code)) {
				found.add(s);
			}
		}
		found.sort((a, b) -> Integer.compare(minuteOfDay(a, a.indexOf(from.code)), minuteOfDay(b, b.indexOf(from.code))));
		LocalDateTime now = LocalDateTime.now();
		StringBuilder sb = new StringBuilder("<availableServices>");
		for (Service s : found) {
			int b = s.indexOf(from.code);
			int a = s.indexOf(to.code);
			int boardAbs = s.departure + s.stops.get(b).minutes;
			int alightAbs = s.departure + s.stops.get(a).minutes;
			int free = s.format.seats.size() - occupied(s, runDate(s, b, date), now).size();
			sb.append("<service>").append(el("serviceId", s.id)).append(el("serviceType", s.serviceType))
					.append(el("routeName", s.routeName)).append(el("busType", s.busType.code))
					.append(el("busFormatCd", s.format.code)).append(el("departureTime", clock(boardAbs)))
					.append(el("arrivalTime", clock(alightAbs))).append(el("arrivalDay", alightAbs / 1440 - boardAbs / 1440 + 1))
					.append(el("seatAvailable", free)).append(el("bordingStop", from.code))
					.append(el("alightingStop", to.code)).append(el("boardingName", from.name))
					.append(el("alightingName", to.name)).append("</service>");
		}
		if (found.isEmpty()) {
			// The app's loop stops at a first child not named service and shows its own "No Service Found".
			sb.append(el("message", "No service found"));
		}
		outcome = found.size() + " service(s) " + from.code + "-" + to.code + " on " + date.format(DATE);
		return sb.append("</availableServices>").toString();
	}

	private String boardingAlightingStops(XmlNode r) {
		Service s = SeedData.SERVICES.get(r.integer("serviceId"));
		String code = r.text("brdaliCode");
		if (s == null) {
			return error("No such service");
		}
		if (!"B".equals(code) && !"A".equals(code)) {
			return error("Invalid boarding/alighting code");
		}
		int at = s.indexOf(r.text("stopCode"));
		int first = 0;
		int last = s.stops.size() - 1;
		if (at >= 0 && code.equals("B")) {
			last = at - 1;
		} else if (at >= 0) {
			first = at + 1;
		}
		if (first > last) {
			return error("No " + (code.equals("B") ? "boarding" : "alighting") + " point on this service");
		}
		StringBuilder sb = new StringBuilder("<boardingStopDetails>");
		for (int i = first; i <= last; i++) {
			StopTime st = s.stops.get(i);
			sb.append("<stop>").append(el("busStopName", st.stop.name)).append(el("busStopcode", st.stop.code))
					.append(el("stopSequence", i + 1)).append(el("isBoarding", st.boarding ? "Y" : "N"))
					.append(el("isAlighting", st.alighting ? "Y" : "N")).append("</stop>");
		}
		outcome = (last - first + 1) + " stop(s)";
		return sb.append("</boardingStopDetails>").toString();
	}

	private String busFormat(XmlNode r) {
		BusFormat f = SeedData.FORMATS.get(r.text("busFormatType"));
		if (f == null) {
			return error("No such bus format");
		}
		StringBuilder sb = new StringBuilder("<busDetail>");
		sb.append(el("busName", f.name)).append(el("busType", f.type)).append(el("rowCount", f.rows))
				.append(el("columnCount", f.columns)).append("<seatLayout>");
		for (SeatDef seat : f.seats) {
			sb.append("<seat>").append(el("seatNumber", seat.number)).append(el("xCoordinate", seat.row))
					.append(el("yCoordinate", seat.column)).append(el("quota", seat.quota)).append("</seat>");
		}
		outcome = f.code + ", " + f.seats.size() + " seats";
		return sb.append("</seatLayout></busDetail>").toString();
	}

	private String seatAvailability(XmlNode r) {
		int serviceId = r.integer("serviceId");
		String fromCode = r.text("fromStopId");
		String toCode = r.text("toStopId");
		String dateText = r.text("dateOfJourney");
		String echo = el("serviceId", serviceId) + el("fromStopId", fromCode) + el("toStopId", toCode)
				+ el("dateOfJourney", dateText);
		Service s = SeedData.SERVICES.get(serviceId);
		String reason = null;
		LocalDate date = parseDate(dateText);
		if (s == null) {
			reason = "No such service";
		} else if (!segmentOk(s, fromCode, toCode)) {
			reason = "Invalid boarding or alighting stop";
		} else {
			reason = checkDate(date);
		}
		List<Integer> free = new ArrayList<Integer>();
		if (reason == null) {
			Set<Integer> taken = occupied(s, runDate(s, s.indexOf(fromCode), date), LocalDateTime.now());
			for (SeatDef seat : s.format.seats) {
				if (!taken.contains(seat.number)) {
					free.add(seat.number);
				}
			}
			if (free.isEmpty()) {
				reason = "No seat available on this service";
			}
		}
		if (reason != null) {
			return echo + error(reason);
		}
		double[] fares = fares(s, s.indexOf(fromCode), s.indexOf(toCode));
		StringBuilder sb = new StringBuilder(echo);
		sb.append(el("fare", money(fares[0]))).append(el("childFare", money(fares[1])))
				.append(el("sleeperFare", money(0))).append("<availableSeats>");
		for (int n : free) {
			sb.append(el("availableSeat", n));
		}
		outcome = free.size() + " free seat(s), fare " + money(fares[0]);
		return sb.append("</availableSeats>").toString();
	}

	/** The boarding stop allows boarding, the alighting stop allows alighting, and it comes later. */
	private static boolean segmentOk(Service s, String fromCode, String toCode) {
		int b = s.indexOf(fromCode);
		int a = s.indexOf(toCode);
		return b >= 0 && a > b && s.stops.get(b).boarding && s.stops.get(a).alighting;
	}

	/** Adult and child fare of a segment, whole rupees. */
	private static double[] fares(Service s, int b, int a) {
		int km = s.stops.get(a).km - s.stops.get(b).km;
		double adult = Math.max(10, Math.round(km * s.busType.farePerKm));
		double child = s.busType.childConcession ? Math.round(adult / 2) : adult;
		return new double[] { adult, child };
	}

	/** The date the service leaves its origin when it reaches stop b on the given date. */
	private static LocalDate runDate(Service s, int b, LocalDate journeyDate) {
		return journeyDate.minusDays((s.departure + s.stops.get(b).minutes) / 1440);
	}

	private static int minuteOfDay(Service s, int b) {
		return (s.departure + s.stops.get(b).minutes) % 1440;
	}

	private Set<Integer> occupied(Service s, LocalDate runDate, LocalDateTime now) {
		Set<Integer> seats = new HashSet<Integer>();
		for (Booking bk : bookings) {
			if (bk.service == s && bk.runDate.equals(runDate) && bk.occupiesSeats(now)) {
				for (Passenger p : bk.passengers) {
					seats.add(p.seat);
				}
			}
		}
		return seats;
	}

	private static LocalDate parseDate(String text) {
		String t = trim(text);
		int space = t.indexOf(' ');
		try {
			return LocalDate.parse(space < 0 ? t : t.substring(0, space), DATE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Null when the journey date is in the bookable window (today to today + BOOKING_DAYS). */
	private static String checkDate(LocalDate date) {
		LocalDate today = LocalDate.now();
		if (date == null) {
			return "Invalid journey date";
		}
		if (date.isBefore(today)) {
			return "Journey date cannot be before today";
		}
		if (date.isAfter(today.plusDays(BOOKING_DAYS))) {
			return "Booking is open only up to " + today.plusDays(BOOKING_DAYS).format(DATE);
		}
		return null;
	}

	// ---- holds, payment, booking, cancellation ----

	private String holdSeats(XmlNode r) {
		int userId = r.integer("userId");
		int isGuest = r.integer("isGuest");
		if (!validSession(userId, isGuest, r.integer("sessionId"))) {
			return error("Invalid session");
		}
		Service s = SeedData.SERVICES.get(r.integer("serviceId"));
		String fromCode = r.text("fromBusStopId");
		String toCode = r.text("toBusStopId");
		if (s == null) {
			return error("No such service");
		}
		if (!segmentOk(s, fromCode, toCode)) {
			return error("Invalid boarding or alighting stop");
		}
		LocalDate date = parseDate(r.text("dateOfJourney"));
		String dateError = checkDate(date);
		if (dateError != null) {
			return error(dateError);
		}
		XmlNode details = r.child("passengerDetails");
		List<XmlNode> list = details == null ? new ArrayList<XmlNode>() : details.all("passenger");
		if (list.isEmpty() || list.size() > MAX_PASSENGERS) {
			return error("Between 1 and " + MAX_PASSENGERS + " passengers are allowed per booking");
		}
		Booking bk = new Booking();
		bk.user = users.get(userId);
		bk.service = s;
		bk.from = s.indexOf(fromCode);
		bk.to = s.indexOf(toCode);
		bk.runDate = runDate(s, bk.from, date);
		LocalDateTime now = LocalDateTime.now();
		Set<Integer> taken = occupied(s, bk.runDate, now);
		double[] fares = fares(s, bk.from, bk.to);
		for (XmlNode p : list) {
			Passenger pass = new Passenger();
			pass.name = trim(p.text("passengerName"));
			pass.age = p.integer("age");
			pass.sex = trim(p.text("sex"));
			pass.seat = p.integer("seatNo");
			SeatDef seat = s.format.seat(pass.seat);
			if (pass.name.isEmpty()) {
				return error("Passenger name is required");
			}
			if (seat == null) {
				return error("Seat " + pass.seat + " does not exist");
			}
			if (!seat.quota.equals("GENERAL")) {
				return error("Seat " + pass.seat + " is reserved (" + seat.quota + ")");
			}
			if (!taken.add(pass.seat)) {
				return error("Seat " + pass.seat + " is not available");
			}
			pass.fare = pass.age < CHILD_AGE && s.busType.childConcession ? fares[1] : fares[0];
			bk.passengers.add(pass);
			bk.baseFare += pass.fare;
			if (bk.mobile == null && !trim(p.text("contactNumber")).isEmpty()) {
				bk.mobile = trim(p.text("contactNumber"));
			}
			if (bk.email == null && !trim(p.text("email")).isEmpty()) {
				bk.email = trim(p.text("email"));
			}
		}
		bk.mobile = bk.mobile != null ? bk.mobile : bk.user.mobile;
		bk.email = bk.email != null ? bk.email : bk.user.email;
		bk.reservationCharges = RESERVATION_CHARGE * bk.passengers.size();
		bk.total = bk.baseFare + bk.reservationCharges;
		bk.holdUntil = now.plusMinutes(HOLD_MINUTES);
		do {
			bk.blockKey = "BK" + (100000000 + random.nextInt(900000000));
		} while (find(bk.blockKey) != null);
		String guid = trim(r.text("guid"));
		boolean guidUsed = false;
		for (Booking other : bookings) {
			guidUsed |= other.guid.equals(guid);
		}
		bk.guid = guid.isEmpty() || guidUsed ? UUID.randomUUID().toString() : guid;
		bookings.add(bk);
		outcome = "held " + bk.blockKey + " for user " + userId + ", total " + money(bk.total);
		return el("blockKey", bk.blockKey) + el("baseFare", money(bk.baseFare))
				+ el("reservationCharges", money(bk.reservationCharges)) + el("totalFare", money(bk.total));
	}

	private String paymentRequest(XmlNode r) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : trim(r.text("paymentRequest")).split("\\|")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		if (!MERCHANT_ID.equals(fields.get("merchantId"))) {
			return error("Unknown merchant");
		}
		int custAcc;
		double amount;
		try {
			custAcc = Integer.parseInt(trim(fields.get("custacc")));
		} catch (NumberFormatException e) {
			return error("Invalid customer account");
		}
		try {
			amount = Double.parseDouble(trim(fields.get("amt")).replace(',', '.'));
		} catch (NumberFormatException e) {
			return error("Invalid amount");
		}
		LocalDateTime now = LocalDateTime.now();
		Booking match = null;
		boolean anyHeld = false;
		for (Booking bk : bookings) {
			if (bk.user.id == custAcc && bk.status == Status.HELD && now.isBefore(bk.holdUntil)) {
				anyHeld = true;
				if (Math.abs(bk.total - amount) < 0.005) {
					match = bk;
				}
			}
		}
		if (!anyHeld) {
			return error("No pending booking for this customer");
		}
		if (match == null) {
			return error("Amount does not match the pending booking");
		}
		GatewayTxn txn = new GatewayTxn();
		txn.txnId = trim(fields.get("txnid")).isEmpty() ? "TX" + System.currentTimeMillis() : trim(fields.get("txnid"));
		txn.custAcc = custAcc;
		txn.amount = amount;
		txn.blockKey = match.blockKey;
		payments.add(txn);
		outcome = "txn " + txn.txnId + " for " + match.blockKey + ", " + money(amount);
		return "<serviceSuccess>" + el("txnid", txn.txnId) + "</serviceSuccess>";
	}

	private String confirm(XmlNode r) {
		int userId = r.integer("userId");
		String blockKey = trim(r.text("blockKey"));
		String json = trim(r.text("atomTechResponse"));
		Booking bk = find(blockKey);
		LocalDateTime now = LocalDateTime.now();
		String reason = null;
		String paidAmount = jsonValue(json, "amt");
		String merTxn = jsonValue(json, "mer_txn");
		GatewayTxn txn = null;
		if (bk != null) {
			for (GatewayTxn t : payments) {
				if (!t.used && t.custAcc == userId && Math.abs(t.amount - bk.total) < 0.005) {
					txn = t;
				}
			}
		}
		if (!validSession(userId, r.integer("isGuest"), r.integer("sessionId"))) {
			reason = "Invalid session";
		} else if (bk == null || bk.user.id != userId) {
			reason = "Invalid block key";
		} else if (bk.status != Status.HELD) {
			reason = "Booking is already confirmed";
		} else if (!now.isBefore(bk.holdUntil)) {
			reason = "Seat hold has expired";
		} else if (r.integer("seatCount") != bk.passengers.size()) {
			reason = "Seat count does not match the held seats";
		} else if (!"success_00".equalsIgnoreCase(jsonValue(json, "f_code"))) {
			reason = "Payment was not successful";
		} else if (merTxn != null && !merTxn.isEmpty() && !merTxn.equals(blockKey)) {
			reason = "Payment reference does not match the block key";
		} else if (paidAmount != null && !paidAmount.isEmpty() && !sameAmount(paidAmount, bk.total)) {
			reason = "Paid amount does not match the booking total";
		} else if (txn == null) {
			reason = "No payment request recorded for this booking";
		}
		if (reason != null) {
			return el("status", "FAILURE") + error(reason);
		}
		txn.used = true;
		bk.status = Status.BOOKED;
		bk.ticketNo = "T" + nextTicket++;
		bk.pnr = uniqueNumber("PNR");
		outcome = "booked " + bk.blockKey + " ticket " + bk.ticketNo + " " + bk.pnr;
		return el("status", "SUCCESS") + el("ticketno", bk.ticketNo) + el("pnrno", bk.pnr);
	}

	private String myTickets(XmlNode r) {
		String type = trim(r.text("type"));
		if (!type.equals("ALL") && !type.equals("ISCANCELABLE")) {
			return error("Invalid ticket type");
		}
		User u = registeredByEmail(r.text("emailID"));
		LocalDateTime now = LocalDateTime.now();
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = bookings.size() - 1; i >= 0; i--) {
			Booking bk = bookings.get(i);
			if (u == null || bk.user != u || bk.status == Status.HELD) {
				continue;
			}
			if (type.equals("ISCANCELABLE") && (bk.status != Status.BOOKED || !bk.departure().isAfter(now))) {
				continue;
			}
			count++;
			Service s = bk.service;
			for (Passenger p : bk.passengers) {
				sb.append("<ticket>").append(el("guid", bk.guid)).append(el("deptDateTime", bk.departure().format(TICKET_TIME)))
						.append(el("totalAmount", money(bk.total))).append(el("requestType", "B"))
						.append(el("ticketStatus", bk.status == Status.BOOKED ? "O" : "D"))
						.append(el("passengername", p.name)).append(el("routename", s.routeName))
						.append(el("mobile", bk.mobile)).append(el("emailid", bk.email)).append(el("ticketNo", bk.ticketNo))
						.append(el("seatno", p.seat)).append(el("passengerage", p.age)).append(el("passengersex", p.sex))
						.append(el("busType", s.busType.code)).append(el("fromStop", s.stops.get(0).stop.name))
						.append(el("tillStop", s.stops.get(s.stops.size() - 1).stop.name))
						.append(el("boardingStop", s.stops.get(bk.from).stop.name))
						.append(el("alightingStop", s.stops.get(bk.to).stop.name))
						.append(el("refTicketNo", bk.voucher)).append(el("pnrno", bk.pnr))
						.append(el("refPnrno", bk.voucher)).append("</ticket>");
			}
		}
		outcome = count + " ticket(s), type " + type;
		if (count == 0) {
			// ALL: a text [0] makes the app's cast fail, which ViewReceiptActivity shows as "No tickets found".
			// ISCANCELABLE: [0] not named availableServices gives an empty list, which CancelTicketActivity
			// shows as "No tickets available for cancellation".
			return type.equals("ALL") ? el("availableServices", "No tickets found")
					: error("No tickets available for cancellation");
		}
		return "<availableServices>" + sb + "</availableServices>";
	}

	private String cancel(XmlNode r) {
		String number = trim(r.text("ticketno"));
		int userId = r.integer("userid");
		Booking bk = findTicket(number);
		String reason = null;
		if (!validSession(userId, r.integer("isGuest"), r.integer("sessionid"))) {
			reason = "Invalid session";
		} else if (bk == null || bk.user.id != userId) {
			reason = "No such ticket";
		} else if (bk.status == Status.CANCELLED) {
			reason = "Ticket is already cancelled";
		} else if (!bk.departure().isAfter(LocalDateTime.now())) {
			reason = "Ticket is not cancellable";
		}
		if (reason != null) {
			return el("status", "FAILURE") + error(reason);
		}
		bk.status = Status.CANCELLED;
		bk.voucher = uniqueNumber("CV");
		// The app's FAQ (Q9): the reservation charges are kept, and a share of the base fare by the time left.
		long secondsLeft = Duration.between(LocalDateTime.now(), bk.departure()).getSeconds();
		double rate = secondsLeft > 24 * 3600 ? 0 : secondsLeft >= 2 * 3600 ? 0.10 : secondsLeft >= 3600 ? 0.15 : 0.25;
		bk.cancellationCharge = Math.round((bk.reservationCharges + bk.baseFare * rate) * 100) / 100.0;
		bk.refund = bk.total - bk.cancellationCharge;
		outcome = "cancelled " + bk.ticketNo + " voucher " + bk.voucher + ", refund " + money(bk.refund);
		return el("status", "SUCCESS") + el("newPNR", bk.voucher) + el("refundAmount", money(bk.refund))
				+ el("cancellationCharge", money(bk.cancellationCharge));
	}

	private String rate(XmlNode r) {
		Booking bk = findTicket(trim(r.text("ticketNo")));
		if (bk == null) {
			return error("No such ticket");
		}
		double value;
		try {
			value = Double.parseDouble(trim(r.text("ratingValue")));
		} catch (NumberFormatException e) {
			return error("Invalid rating");
		}
		ratings.add(bk.ticketNo + " " + value + " " + trim(r.text("feedbackMsg")));
		outcome = "rating " + value + " for " + bk.ticketNo;
		return "<serviceSuccess>" + el("message", "Thank you") + "</serviceSuccess>";
	}

	private Booking find(String blockKey) {
		for (Booking bk : bookings) {
			if (bk.blockKey.equals(blockKey)) {
				return bk;
			}
		}
		return null;
	}

	/** A booked or cancelled booking by its ticket number or its PNR. */
	private Booking findTicket(String number) {
		for (Booking bk : bookings) {
			if (bk.status != Status.HELD && (number.equals(bk.ticketNo) || number.equals(bk.pnr))) {
				return bk;
			}
		}
		return null;
	}

	private String uniqueNumber(String prefix) {
		while (true) {
			String n = prefix + (1000000 + random.nextInt(9000000));
			boolean used = false;
			for (Booking bk : bookings) {
				used |= n.equals(bk.pnr) || n.equals(bk.voucher);
			}
			if (!used) {
				return n;
			}
		}
	}

	private static boolean sameAmount(String text, double amount) {
		try {
			return Math.abs(Double.parseDouble(text) - amount) < 0.005;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The value of the first "key" in a JSON text (string or bare number), or null; enough for the payment result. */
	private static String jsonValue(String json, String key) {
		int k = json.indexOf("\"" + key + "\"");
		if (k < 0) {
			return null;
		}
		int i = json.indexOf(':', k + key.length() + 2);
		if (i < 0) {
			return null;
		}
		i++;
		while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
			i++;
		}
		if (i < json.length() && json.charAt(i) == '"') {
			StringBuilder sb = new StringBuilder();
			for (i++; i < json.length() && json.charAt(i) != '"'; i++) {
				if (json.charAt(i) == '\\' && i + 1 < json.length()) {
					i++;
				}
				sb.append(json.charAt(i));
			}
			return sb.toString();
		}
		int end = i;
		while (end < json.length() && ",}] \t\r\n".indexOf(json.charAt(end)) < 0) {
			end++;
		}
		return json.substring(i, end);
	}

	// ---- ticket page ----

	/** The HTML page of a ticket (by ticket number or PNR), or null if there is none. */
	synchronized String ticketPage(String number) {
		Booking bk = findTicket(number.trim());
		if (bk == null) {
			return null;
		}
		Service s = bk.service;
		StringBuilder rows = new StringBuilder();
		for (Passenger p : bk.passengers) {
			rows.append("<tr><td>").append(esc(p.name)).append("</td><td>").append(p.age).append("</td><td>")
					.append(esc(p.sex)).append("</td><td>").append(p.seat).append("</td><td>").append(money(p.fare))
					.append("</td></tr>");
		}
		String status = bk.status == Status.BOOKED ? "Booked" : "Cancelled (voucher " + esc(bk.voucher) + ", refund "
				+ money(bk.refund) + ")";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Ticket " + esc(bk.ticketNo) + "</title></head><body>"
				+ "<h2>E-Ticket</h2><table border=\"1\" cellpadding=\"4\">"
				+ row("Ticket No", bk.ticketNo) + row("PNR", bk.pnr) + row("Status", status)
				+ row("Route", esc(s.routeName)) + row("Service", s.id + " " + esc(s.serviceType))
				+ row("Bus type", esc(s.busType.name))
				+ row("Boarding", esc(s.stops.get(bk.from).stop.name) + ", " + bk.departure().format(PAGE_TIME))
				+ row("Alighting", esc(s.stops.get(bk.to).stop.name) + ", " + bk.arrival().format(PAGE_TIME))
				+ "</table><h3>Passengers</h3><table border=\"1\" cellpadding=\"4\">"
				+ "<tr><th>Name</th><th>Age</th><th>Sex</th><th>Seat</th><th>Fare</th></tr>" + rows + "</table>"
				+ "<p>Base fare: " + money(bk.baseFare) + "<br>Reservation charges: " + money(bk.reservationCharges)
				+ "<br>Total: " + money(bk.total) + "</p></body></html>";
	}

	private static String row(String label, String html) {
		return "<tr><th align=\"left\">" + label + "</th><td>" + html + "</td></tr>";
	}

	// ---- XML helpers ----

	private String error(String reason) {
		outcome = "error: " + reason;
		return "<serviceError>" + el("errorReason", reason) + "</serviceError>";
	}

	/** A text element; never empty (an empty element would reach the app as an empty object), "NA" instead. */
	private static String el(String name, Object value) {
		String text = value == null ? "" : value.toString();
		return "<" + name + ">" + esc(text.isEmpty() ? "NA" : text) + "</" + name + ">";
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static String clock(int minutes) {
		return LocalTime.of(minutes % 1440 / 60, minutes % 60).format(TIME);
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
