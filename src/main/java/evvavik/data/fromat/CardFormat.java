/*
 * Parses a raw card record into a numeric ID string, a Big5 name and a second ID built from packed
 * digits, then tests that second ID with a weighted check digit. All work runs from the
 * constructor: the setters leave null or unset fields on bad input, validity is decided from
 * rawData[0] and those results, and the checksum flag comes last.
 */
package evvavik.data.fromat;

import java.util.Arrays;

public class CardFormat {
	private String card_id;
	private String card_id_2;
	private String Name;

	private boolean isValided = false;
	private boolean iscard_id_2 = false;

	public CardFormat(byte[] rawData) {
		try {
			byte[] data1 = new byte[12];
			byte[] data2 = new byte[6];
			byte[] data3 = new byte[6];
			// Needs at least 21 bytes: ID from bytes 3–14, second-ID source from 1–6 (overlapping
			// the ID at 3–6), name from 15–20. A shorter array throws IndexOutOfBoundsException,
			// which the NullPointerException handler does not catch.
			System.out.println("err 1-1 "+rawData.length);
			System.arraycopy(rawData, 3, data1, 0, 12);
			System.arraycopy(rawData, 1, data3, 0, 6);
			System.arraycopy(rawData, 15, data2, 0, 6);
			System.out.println("err 2-1 "+rawData.length);
			setCard_id(data1);
			setName(data2);
			// Recomputed after the setters, so it replaces any false they set.
			setValided((rawData[0] == 0 && this.card_id != null && this.Name != null) ? true : false);
			setCard_id_2(data3);
			this.setIscard_id_2(checkCardId(this.getCard_id_2()));

		} catch (NullPointerException e) {
			setValided(false);
		}
	}

	public String getName() {
		return Name;
	}

	public void setName(byte[] Name) {
		try {
			this.Name = new String(Name, "Big5");
		} catch (Exception e) {
			this.Name = null;
			setValided(false);
			System.out.println("err 1");
		}
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(byte[] card_id) {
		try {
			this.card_id = new String(card_id, "UTF-8");
			// Long.valueOf throws unless all 12 bytes are decimal digits, which sets the ID to
			// null.
			System.out.println("id = "+Long.valueOf(this.card_id));
		} catch (Exception e) {
			setValided(false);
			this.card_id = null;
			System.out.println("err 21");
		}
	}

	public boolean isValided() {
		return isValided;
	}

	public void setValided(boolean isValided) {
		this.isValided = isValided;
	}

	public String getCard_id_2() {
		return card_id_2;
	}

	public void setCard_id_2(byte[] card_id_2) {
		try {
			char charTable[] = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
					'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
					'V', 'W', 'X', 'Y', 'Z' };
			// Byte 0 picks a letter, 0→A to 25→Z; any other value throws, the catch swallows it
			// and card_id_2 stays null.
			char head = charTable[(int) card_id_2[0]];

			// Bytes 1–4 each give high then low nibble as decimal text, byte 5 only its high
			// nibble: {0,0x12,0x34,0x56,0x78,0x90} gives "A123456789".
			String s1 = "" + (card_id_2[1] & 0xFF) / 16 + (card_id_2[1] & 0xFF) % 16;
			String s2 = "" + (card_id_2[2] & 0xFF) / 16 + (card_id_2[2] & 0xFF) % 16;
			String s3 = "" + (card_id_2[3] & 0xFF) / 16 + (card_id_2[3] & 0xFF) % 16;
			String s4 = "" + (card_id_2[4] & 0xFF) / 16 + (card_id_2[4] & 0xFF) % 16;
			String s5 = "" + (card_id_2[5] & 0xFF) / 16;
			this.card_id_2 = head + s1 + s2 + s3 + s4 + s5;
		} catch (Exception e) {
		}
	}

	// check the checksum of a letter-plus-nine-digit card ID
	private static boolean checkCardId(String id) {
		try {
			if (!id.matches("[a-zA-Z][1-2][0-9]{8}"))
				return false;
			String ID = id.toUpperCase();
			char table[] = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
					'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
					'W', 'X', 'Y', 'Z' };
			int weight[] = { 1, 10, 19, 28, 37, 46, 55, 64, 39, 73, 82, 2, 11,
					20, 48, 29, 38, 47, 56, 65, 74, 83, 21, 3, 12, 30 };
			int mult = 8;
			int idx = 0;
			int sum = 0;
			int letterIndex = Arrays.binarySearch(table, ID.charAt(0));
			// Digits 1–9 get weights 8 down to 0, so the check digit adds nothing. For
			// "A123456789": sum 120, plus letter weight 1 gives n=1, expected (10-1)%10=9, which
			// matches.
			for (int i = 1; i < 10; i++) {

				sum += (mult)
						* (Integer.parseInt(Character.toString(ID.charAt(i))));
				mult--;
			}
			int n = (sum + weight[letterIndex]) % 10;
			idx = (10 - n) % 10;
			int checkDigit = Integer.parseInt(Character.toString(ID.charAt(9)));
			if (checkDigit == idx)
				return true;
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isIscard_id_2() {
		return iscard_id_2;
	}

	public void setIscard_id_2(boolean iscard_id_2) {
		this.iscard_id_2 = iscard_id_2;
	}
	
	public void clearCardInfo() {
	}

}
