/*
 * Stand-in for the bus operator's SOAP reservation server (plus the payment gateway's bank list and the
 * ticket page): the fixed records it runs on (stops, bus types, seat formats, daily services, proof types,
 * banks) and the users it starts with. Written for this project from the app's callers.
 */
package reservationserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SeedData {

	private SeedData() {
	}

	static final class Stop {
		final String code;
		final String name;

		Stop(String code, String name) {
			this.code = code;
			this.name = name;
		}
	}

	static final class BusType {
		final String code;
		final String name;
		final boolean childConcession;
		final double farePerKm;

		BusType(String code, String name, boolean childConcession, double farePerKm) {
			this.code = code;
			this.name = name;
			this.childConcession = childConcession;
			this.farePerKm = farePerKm;
		}
	}

	static final class SeatDef {
		final int number;
		final int row;
		final int column;
		final String quota;

		SeatDef(int number, int row, int column, String quota) {
			this.number = number;
			this.row = row;
			this.column = column;
			this.quota = quota;
		}
	}

	static final class BusFormat {
		final String code;
		final String name;
		final String type;
		final int rows;
		final int columns;
		final List<SeatDef> seats = new ArrayList<SeatDef>();

		BusFormat(String code, String name, String type, int rows, int columns) {
			this.code = code;
			this.name = name;
			this.type = type;
			this.rows = rows;
			this.columns = columns;
		}

		SeatDef seat(int number) {
			for (SeatDef s : seats) {
				if (s.number == number) {
					return s;
				}
			}
			return null;
		}
	}

	/** One stop of a service: minutes and km from the origin, and whether passengers may board / alight there. */
	static final class StopTime {
		final Stop stop;
		final int minutes;
		final int km;
		final boolean boarding;
		final boolean alighting;

		StopTime(Stop stop, int minutes, int km, boolean boarding, boolean alighting) {
			this.stop = stop;
			this.minutes = minutes;
			this.km = km;
			this.boarding = boarding;
			this.alighting = alighting;
		}
	}

	/** A daily service; departure is minutes after midnight at the origin. */
	static final class Service {
		final int id;
		final String serviceType;
		final String routeName;
		final BusType busType;
		final BusFormat format;
		final int departure;
		final List<StopTime> stops = new ArrayList<StopTime>();

		Service(int id, String serviceType, String routeName, BusType busType, BusFormat format, int departure) {
			this.id = id;
			this.serviceType = serviceType;
			this.routeName = routeName;
			this.busType = busType;
			this.format = format;
			this.departure = departure;
		}

		int indexOf(String stopCode) {
			for (int i = 0; i < stops.size(); i++) {
				if (stops.get(i).stop.code.equals(stopCode)) {
					return i;
				}
			}
			return -1;
		}
	}

	static final class User {
		final int id;
		final boolean guest;
		String userName;
		String password;
		String email;
		String mobile;
		String hintq;
		String hintans;
		String firstName;
		String lastName;
		/** Every registration field as received (gender code, dob, address, ...). */
		final Map<String, String> details = new LinkedHashMap<String, String>();

		User(int id, boolean guest) {
			this.id = id;
			this.guest = guest;
		}
	}

	static final Map<String, Stop> STOPS = new LinkedHashMap<String, Stop>();
	static final Map<String, BusType> BUS_TYPES = new LinkedHashMap<String, BusType>();
	static final Map<String, BusFormat> FORMATS = new LinkedHashMap<String, BusFormat>();
	static final Map<Integer, Service> SERVICES = new LinkedHashMap<Integer, Service>();
	static final Map<Integer, String> PROOF_TYPES = new LinkedHashMap<Integer, String>();
	static final Map<String, String> BANKS = new LinkedHashMap<String, String>();

	static {
		stop("LKO", "Lucknow");
		stop("KNP", "Kanpur");
		stop("AGR", "Agra");
		stop("DEL", "Delhi");
		stop("VNS", "Varanasi");
		stop("PRG", "Prayagraj");
		stop("GKP", "Gorakhpur");
		stop("BRL", "Bareilly");
		stop("UNO", "Unnao");
		stop("ETW", "Etawah");
		stop("FZB", "Firozabad");
		stop("BBK", "Barabanki");

		busType("AC", "AC Bus", false, 1.60);
		busType("Suhani", "Suhani Sewa", true, 1.35);
		busType("Super luxury", "Super Luxury", false, 2.10);
		busType("ORD", "Ordinary", true, 1.05);

		// 2x2 coach: 10 rows x 5 columns, column 3 is the aisle, seats 1-40 row by row.
		BusFormat coach = format("F2X2", "2x2 Coach", "2X2", 10, 5, new int[] { 1, 2, 4, 5 });
		quota(coach, "LADIES", 1, 2);
		quota(coach, "SENIOR CITIZEN", 3);
		quota(coach, "HANDICAPPED", 4);
		// 2x1 AC coach: 10 rows x 4 columns, column 3 is the aisle, seats 1-30.
		BusFormat ac = format("AC2X1", "AC 2x1 Coach", "2X1", 10, 4, new int[] { 1, 2, 4 });
		quota(ac, "LADIES", 1, 2);
		quota(ac, "HANDICAPPED", 3);
		// Mini bus: 3 rows x 3 columns, column 2 is the aisle, seats 1-6, only 4, 5 and 6 are GENERAL.
		BusFormat mini = format("MINI", "Mini Bus", "MINI", 3, 3, new int[] { 1, 3 });
		quota(mini, "LADIES", 1, 2);
		quota(mini, "HANDICAPPED", 3);

		service(101, "Express", "LUCKNOW - AGRA", "ORD", "F2X2", 6, 0,
				"LKO 0 0 YN", "UNO 75 58 YY", "KNP 130 85 YY", "ETW 330 245 YY", "FZB 430 325 YY", "AGR 480 370 NY");
		service(102, "AC Express", "LUCKNOW - AGRA", "AC", "AC2X1", 14, 30,
				"LKO 0 0 YN", "KNP 120 85 YY", "ETW 300 245 YY", "AGR 420 370 NY");
		service(103, "Night Express", "LUCKNOW - DELHI", "AC", "AC2X1", 22, 0,
				"LKO 0 0 YN", "BRL 300 255 YY", "DEL 570 555 NY");
		service(104, "Suhani Sewa", "LUCKNOW - VARANASI", "Suhani", "F2X2", 7, 15,
				"LKO 0 0 YN", "PRG 240 205 YY", "VNS 390 325 NY");
		service(105, "Ordinary", "LUCKNOW - GORAKHPUR", "ORD", "MINI", 9, 0,
				"LKO 0 0 YN", "BBK 45 30 YY", "GKP 330 270 NY");
		service(106, "Express", "AGRA - LUCKNOW", "ORD", "F2X2", 7, 0,
				"AGR 0 0 YN", "FZB 50 45 YY", "ETW 150 125 YY", "KNP 350 285 YY", "UNO 405 312 YY", "LKO 480 370 NY");
		service(107, "Night Express", "DELHI - LUCKNOW", "ORD", "F2X2", 21, 30,
				"DEL 0 0 YN", "BRL 270 300 YY", "LKO 540 555 NY");
		service(108, "Ordinary", "KANPUR - PRAYAGRAJ", "ORD", "F2X2", 10, 0,
				"KNP 0 0 YN", "PRG 240 200 NY");

		PROOF_TYPES.put(1, "Aadhaar Card");
		PROOF_TYPES.put(2, "PAN Card");
		PROOF_TYPES.put(3, "Voter ID Card");
		PROOF_TYPES.put(4, "Driving Licence");
		PROOF_TYPES.put(5, "Passport");

		BANKS.put("1001", "State Bank of India");
		BANKS.put("1002", "Punjab National Bank");
		BANKS.put("1003", "Bank of Baroda");
		BANKS.put("1004", "HDFC Bank");
		BANKS.put("1005", "ICICI Bank");
	}

	/** The registered users present at start. */
	static List<User> users() {
		List<User> list = new ArrayList<User>();
		list.add(user(1001, "ramesh", "ramesh123", "ramesh@example.com", "9876543210",
				"In which city were you born?", "Lucknow", "Ramesh", "Kumar", "M"));
		list.add(user(1002, "sita", "sita1234", "sita@example.com", "9123456780",
				"What is your mother's maiden name?", "Sharma", "Sita", "Verma", "F"));
		return list;
	}

	private static User user(int id, String userName, String password, String email, String mobile, String hintq,
			String hintans, String firstName, String lastName, String gender) {
		User u = new User(id, false);
		u.userName = userName;
		u.password = password;
		u.email = email;
		u.mobile = mobile;
		u.hintq = hintq;
		u.hintans = hintans;
		u.firstName = firstName;
		u.lastName = lastName;
		u.details.put("gender", gender);
		return u;
	}

	private static void stop(String code, String name) {
		STOPS.put(code, new Stop(code, name));
	}

	private static void busType(String code, String name, boolean childConcession, double farePerKm) {
		BUS_TYPES.put(code, new BusType(code, name, childConcession, farePerKm));
	}

	/** Seats numbered row by row over the given columns, all GENERAL until quota() changes some. */
	private static BusFormat format(String code, String name, String type, int rows, int columns, int[] seatColumns) {
		BusFormat f = new BusFormat(code, name, type, rows, columns);
		int n = 1;
		for (int r = 1; r <= rows; r++) {
			for (int c : seatColumns) {
				f.seats.add(new SeatDef(n++, r, c, "GENERAL"));
			}
		}
		FORMATS.put(code, f);
		return f;
	}

	private static void quota(BusFormat f, String quota, int... seatNumbers) {
		for (int number : seatNumbers) {
			SeatDef old = f.seat(number);
			f.seats.set(f.seats.indexOf(old), new SeatDef(number, old.row, old.column, quota));
		}
	}

	/** Each stop is "CODE minutes km BA" (B/A = boarding/alighting allowed, Y or N). */
	private static void service(int id, String serviceType, String routeName, String busType, String format,
			int hour, int minute, String... stops) {
		Service s = new Service(id, serviceType, routeName, BUS_TYPES.get(busType), FORMATS.get(format),
				hour * 60 + minute);
		for (String spec : stops) {
			String[] p = spec.split(" ");
			s.stops.add(new StopTime(STOPS.get(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
					p[3].charAt(0) == 'Y', p[3].charAt(1) == 'Y'));
		}
		SERVICES.put(id, s);
	}
}
