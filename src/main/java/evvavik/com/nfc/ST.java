/*
 * Static helpers that drive an NFC tag through ST_NFCCommand, or through UsbReader when
 * ProductRef.isUsbReadMode is set. Nearly every operation first decodes the shared
 * GetSystemInfoAnswer buffer into the DataDevice. That tells it the product, the addressing mode
 * and whether multiple-block reads are supported, and only then does it send its own command.
 * Command answers are byte arrays whose first byte is a status: 0 counts as success, and 1 or a
 * missing answer triggers another attempt. GetSystemInfoAnswer must therefore hold a tag response
 * before any of these methods is called.
 */
package evvavik.com.nfc;

import android.os.SystemClock;
import android.util.Log;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.usb.UsbReader;
import evvavik.ou21010518.DataDevice;
import evvavik.pub.NFC_Interface;

public class ST implements NFC_Interface {

	/**
	 * Raw system-information response shared by every method here. It is read directly by
	 * DecodeGetSystemInfoResponse, which each read, write, password and energy-harvesting method
	 * calls before sending anything. Index 0 is the status byte.
	 */
	public static byte[] GetSystemInfoAnswer;

	public static final byte[] START_BMP = { (byte) '2', 0x00, 0x00, 0x00 };
	public static final byte[] STOP_BMP = { (byte) '1', 0x00, 0x00, 0x00 };
	public static final byte[] CLEAR_BMP = { 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Sends an inventory command to the current tag and reports the unit as ready when the
	 * response status byte is 0.
	 */
	public static boolean TsetUnitReady(DataDevice iCodeTag) {
		byte[] st = ST_NFCCommand.SendInventoryCommand(iCodeTag.getCurrentTag());
		return st[0] == 0;
	}
	
	/**
	 * Fills the DataDevice from GetSystemInfoAnswer and returns whether the tag settings are
	 * usable. It returns false when the status byte is nonzero or fewer than 12 bytes are present.
	 * Callers use this result as the gate for sending any further command.
	 */
	public static boolean DecodeGetSystemInfoResponse(DataDevice iCodeTag) {

		if (GetSystemInfoAnswer[0] == 0) {
			// global response without error code
			if (GetSystemInfoAnswer.length >= 12) {

				// UID bytes are stored in reverse order in the response
				byte[] UId =  new byte[8];
				String tmp = "";
				// Response bytes 2..9 are copied in reverse order: i=1 puts byte 9 into UId[0],
				// and i=8 puts byte 2 into UId[7]. tmp accumulates the hex text of UId in that
				// reversed order.
				for ( int i = 1; i<= 8; i++ ) {
					UId[i-1] = GetSystemInfoAnswer[10-i];
					tmp += Helper.ConvertHexByteToString( UId[i-1] );
				}

				iCodeTag.setUid(tmp);

				// Map with technologies:  0xE0: ISO15693,  0xD0: ISO14443
				if (UId[0] == (byte) 0xE0) {
					iCodeTag.setTechno( "ISO 15693");
				}
				else if (UId[0] == (byte) 0xD0) {
					iCodeTag.setTechno("ISO 14443");
				}
				else {
					iCodeTag.setTechno("Unknown techno");
				}

				//Map with manufacturer code: 0x02: STMicroelectronics, 0x04: NXP, 0x07: Texas Instrument
				if (UId[1] == (byte) 0x02) {
					iCodeTag.setManufacturer( "STMicroelectronics");
				}
				else if (UId[1] == (byte) 0x04) {
					iCodeTag.setManufacturer("NXP");
				}
				else if (UId[1] == (byte) 0x07) {
					iCodeTag.setManufacturer("Texas Instrument");
				}
				else {
					iCodeTag.setManufacturer("Unknown manufacturer");
				}
				

				// UId[2] selects the product name and the capability flags. Only the 0xF8..0xFB
				// branch and the unknown branch set the two-byte-address flag. Every other branch
				// keeps whatever flag the DataDevice already held, and the early returns and
				// offsets below depend on that flag.
				if ((UId[2] >= 0x04) && (UId[2] <= 0x07)) {
					iCodeTag.setProductName("LRI512");
					iCodeTag.setMultipleReadSupported(
							false);
					iCodeTag.setMemoryExceed2048bytesSize(
							false);
				}

				else if ((UId[2] >= 0x14) && (UId[2] <= 0x17)) {
					iCodeTag.setProductName("LRI64");
					iCodeTag.setMultipleReadSupported(
							false);
					iCodeTag.setMemoryExceed2048bytesSize(
							false);
				}

				else if ((UId[2] >= 0x20) && (UId[2] <= 0x23)) {
					iCodeTag.setProductName( "LRI2K");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							false);
				}
				
				else if (UId[2] == 0x26) {
					iCodeTag.setProductName("ST25DV16K");
					iCodeTag.setMultipleReadSupported( true);
					iCodeTag.setMemoryExceed2048bytesSize(true);
					// Without two-byte addressing this returns true at once. DSFID, AFI, memory
					// size, block size and IC reference then keep their previous values.
					if (iCodeTag.isBasedOnTwoBytesAddress() == false) {
						return true;
					}
				}
				
				else if (UId[2] == 0x24) {
					iCodeTag.setProductName("ST25DV04K");
					iCodeTag.setMultipleReadSupported( true);
					iCodeTag.setMemoryExceed2048bytesSize(true);
				}
				
				else if ((UId[2] >= 0x28) && (UId[2] <= 0x2B)) {
					iCodeTag.setProductName("LRIS2K");
					iCodeTag.setMultipleReadSupported(
							false);
					iCodeTag.setMemoryExceed2048bytesSize(
							false);
				}
			
				else if ((UId[2] >= 0x2C) && (UId[2] <= 0x2F)) {
					iCodeTag.setProductName("M24LR64");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							true);
				}
				
				else if ((UId[2] >= 0x40) && (UId[2] <= 0x43)) {
					iCodeTag.setProductName( "LRI1K");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							false);
				}

				else if ((UId[2] >= 0x44) && (UId[2] <= 0x47)) {
					iCodeTag.setProductName("LRIS64K");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							true);
				}

				else if ((UId[2] >= 0x48) && (UId[2] <= 0x4B)) {
					iCodeTag.setProductName("M24LR01E");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							false);
				}

				else if ((UId[2] >= 0x4C) && (UId[2] <= 0x4F)) {
					iCodeTag.setProductName("M24LR16E");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							true);
					// Returning false here makes every caller skip its command for this product
					// unless the device is already flagged for two-byte addressing. The same rule
					// applies to the other products that return false below.
					if (iCodeTag.isBasedOnTwoBytesAddress() == false) {
						return false;
					}
				}

				else if ((UId[2] >= 0x50) && (UId[2] <= 0x53)) {
					iCodeTag.setProductName("M24LR02E");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							false);
				}

				else if ((UId[2] >= 0x54) && (UId[2] <= 0x57)) {
					iCodeTag.setProductName("M24LR32E");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							true);
					if (iCodeTag.isBasedOnTwoBytesAddress() == false) {
						return false;
					}
				}
				else if ((UId[2] >= 0x58) && (UId[2] <= 0x5B)) {
					iCodeTag.setProductName("M24LR04E");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							true);
				}

				else if ((UId[2] >= 0x5C) && (UId[2] <= 0x5F)) {
					iCodeTag.setProductName("M24LR64E");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							true);
					if (iCodeTag.isBasedOnTwoBytesAddress() == false) {
						return false;
					}
				}

				else if ((UId[2] >= 0x60) && (UId[2] <= 0x63)) {
					iCodeTag.setProductName("M24LR08E");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							true);
				}

				else if ((UId[2] >= 0x64) && (UId[2] <= 0x67)) {
					iCodeTag.setProductName("M24LR128E");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							true);
					if (iCodeTag.isBasedOnTwoBytesAddress() == false) {
						return false;
					}
				}

				else if ((UId[2] >= 0x6C) && (UId[2] <= 0x6F)) {
					iCodeTag.setProductName("M24LR256E");
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(
							true);
					if (iCodeTag.isBasedOnTwoBytesAddress() == false) {
						return false;
					}
				}

				else if ((UId[2] >= (byte) 0xF8) && (UId[2] <= (byte) 0xFB)) {
					iCodeTag.setProductName( "detected product");
					iCodeTag.setBasedOnTwoBytesAddress(true);
					iCodeTag.setMultipleReadSupported(
							true);
					iCodeTag.setMemoryExceed2048bytesSize(true);
				}
				else {
					iCodeTag.setProductName("Unknown product");
					iCodeTag.setBasedOnTwoBytesAddress(false);
					iCodeTag.setMultipleReadSupported(false);
					iCodeTag.setMemoryExceed2048bytesSize(false);
				}

				// DSFID and AFI sit at fixed offsets 10 and 11 in both addressing modes.
				iCodeTag.setDsfid(Helper.ConvertHexByteToString(GetSystemInfoAnswer[10]));
				iCodeTag.setAfi( Helper.ConvertHexByteToString(GetSystemInfoAnswer[11]));
				if (GetSystemInfoAnswer.length < (iCodeTag.isBasedOnTwoBytesAddress() ? 16 : 15)) {
					return false;
				}


				// In two-byte mode the memory size spans bytes 12 and 13 and is built as byte 13's
				// text followed by byte 12's, so the more significant byte comes first. For
				// example, byte 12 = 0xFF and byte 13 = 0x07 give the text of 0x07 and then of
				// 0xFF. Block size and IC reference then move one place later, to 14 and 15
				// instead of 13 and 14.
				if (iCodeTag.isBasedOnTwoBytesAddress() == true) { 
					String memorySize = new String();
					memorySize += Helper.ConvertHexByteToString(GetSystemInfoAnswer[13]);
					iCodeTag.setMemorySize( memorySize+
							Helper.ConvertHexByteToString(GetSystemInfoAnswer[12]) );
				}

				else { 
					iCodeTag.setMemorySize( Helper.ConvertHexByteToString(GetSystemInfoAnswer[12]));
				}

				if (iCodeTag.isBasedOnTwoBytesAddress() == true)  {
					iCodeTag.setBlockSize( Helper.ConvertHexByteToString(GetSystemInfoAnswer[14]));
				}

				else {
					iCodeTag.setBlockSize ( Helper.ConvertHexByteToString(GetSystemInfoAnswer[13]));
				}

				if (iCodeTag.isBasedOnTwoBytesAddress() == true) {
					iCodeTag.setIcReference(Helper.ConvertHexByteToString(GetSystemInfoAnswer[15]));
				}

				else {
					iCodeTag.setIcReference( Helper.ConvertHexByteToString(GetSystemInfoAnswer[14]));
				}

				return true;
			}
		}

		return false;
	}
	
	 /**
	  * Decodes the tag settings, then presents the password with id narrowed to a byte. Returns
	  * true only when the final answer's status byte is 0.
	  */
	 public static boolean checkDevice(int id, DataDevice iCodeTag) {
	
		 Log.d("NFCVReadTask", "Enter is checkDevice");
		 
	     byte[] st_PresentPasswordCommandAnswer = null;
		 if ( DecodeGetSystemInfoResponse(iCodeTag)) {
			 
		 
        //**********************Present Password PART*********************************//
	       /*According to the product, use the corresponding command*/
           int cpt;
           cpt = 0;

           // Trying several times in order to avoid failure because of bad RF communication
           while (((st_PresentPasswordCommandAnswer == null) || (st_PresentPasswordCommandAnswer[0] == 1)) && (cpt <= 3)) {
               if (ProductRef.isIC16) {
                   st_PresentPasswordCommandAnswer = ST_NFCCommand.SendPresentPasswordCommandForIC16(iCodeTag.getCurrentTag(),
                           (byte) id, APP.codeIC16[1], iCodeTag);
               } else {
            	   Log.d("NFCVReadTask", "Enter is not IC16");

                   st_PresentPasswordCommandAnswer = ST_NFCCommand.SendPresentPasswordCommand(iCodeTag.getCurrentTag(),
                           (byte) id, APP.code[1], iCodeTag);
               }
               
               Log.d("NFCVReadTask", "cpt:"+cpt);
               cpt++;
           }
       }
		 
		 return st_PresentPasswordCommandAnswer != null && st_PresentPasswordCommandAnswer[0] == 0;
	     
     }     

	/**
	 * Calls ReadBlock up to three times and stops at the first answer whose status byte is 0. It
	 * sleeps 10 ms after every other answer, including the third. Returns the last answer with the
	 * status byte first; the first argument is passed through unchanged as the block number.
	 */
	public static byte[] ReadBlockRetry(int userIdx1Based, int nbByte, DataDevice iCodeTag) throws UnexpectedNfcException {
		byte[] readBlock = null;
		for (int i = 0; i < 3; i++) {
			readBlock = ST.ReadBlock(userIdx1Based, nbByte, iCodeTag);
			if (readBlock != null && readBlock[0] == 0) {
				break;
			}
			SystemClock.sleep(10);
		}
		return readBlock;
	}

	/**
	 * Reads nbBlock blocks starting at blockNumber. In USB mode this bypasses tag decoding and the
	 * NFC path entirely. Otherwise it returns null when the system information does not decode.
	 */
	public static byte[] ReadBlock(int blockNumber, int nbBlock, DataDevice iCodeTag) throws UnexpectedNfcException {
		if (ProductRef.isUsbReadMode) {
			return UsbReader.readBlock(blockNumber, nbBlock);
		}

		byte[] st_readBlockResponse = null;
		int cpt;
		// Both values are put into the two-byte helper format. The count is converted back to an
		// int for the strategy tests below.
		byte[] arraynbBlock = Helper.ConvertIntTo2bytesHexaFormat(nbBlock);
		byte[] startAddress = Helper.ConvertIntTo2bytesHexaFormat(blockNumber);

		//Get System information to retrieve tag settings
		if ( DecodeGetSystemInfoResponse(iCodeTag) ) {
			// Read multiple block if supported and if number of blocks requested > 1 (if only 1 block is requested, simply a simple read block will be used)
			if ((iCodeTag.isMultipleReadSupported()) && (Helper.Convert2bytesHexaFormatToInt(arraynbBlock) > 1)) {

				// A multiple-block read is used only for more than one block on a tag that
				// supports it. From 2 to 49 blocks, the custom command receives just the second
				// byte of the two-byte count.
				if ( Helper.Convert2bytesHexaFormatToInt(arraynbBlock) < 50 ) {
					Log.d("ST_READ", "2:"+Helper.Convert2bytesHexaFormatToInt(arraynbBlock));

					// Trying several times in order to avoid failure because of bad RF communication
					cpt = 0;
					// Each strategy allows up to 11 attempts (cpt 0..10), repeating only while no
					// answer has come or the status byte is 1.
					while (((st_readBlockResponse == null) || (st_readBlockResponse[0] == 1)) && (cpt <= 10)) {
						//	Send ReadMultipleBlock command
						st_readBlockResponse = ST_NFCCommand.SendReadMultipleBlockCommandCustom(iCodeTag.getCurrentTag(),
								startAddress, arraynbBlock[1], iCodeTag);
						cpt++;
					}
				} else {
					Log.d("ST_READ", "3");

					// Trying several times in order to avoid failure because of bad RF communication
					cpt = 0;
					// From 50 blocks upward, the second custom variant receives the full two-byte
					// count instead of a single byte.
					while (((st_readBlockResponse == null) || (st_readBlockResponse[0] == 1)) && (cpt <= 10)) {
						//	Send ReadMultipleBlock command
						st_readBlockResponse = ST_NFCCommand.SendReadMultipleBlockCommandCustom2(iCodeTag.getCurrentTag(),
								startAddress, arraynbBlock, iCodeTag);
						cpt++;
					}
				}
			} else {
				Log.d("ST_READ", "1");
				// Trying several times in order to avoid failure because of bad RF communication
				cpt = 0;
				// Used when multiple-block reads are unsupported or only one block is requested;
				// the count is handed over as a series of single-block reads.
				while (((st_readBlockResponse == null) || (st_readBlockResponse[0] == 1)) && (cpt <= 10)) {
					// Send Several ReadSingleBlock command
					st_readBlockResponse = ST_NFCCommand.Send_several_ReadSingleBlockCommands_NbBlocks(iCodeTag.getCurrentTag(),
							startAddress, arraynbBlock, iCodeTag);
					cpt++;
				}
			}
		}

		return st_readBlockResponse;
	}


	/**
	 * Writes data starting at blockNumber with a write-multiple-block command, or delegates to
	 * UsbReader.writeBlock in USB mode. The command is sent once, with no retry loop. Returns true
	 * when the answer's status byte is 0.
	 */
	public static boolean WriteBlock(int blockNumber, byte[] data, DataDevice iCodeTag) {
		
		Log.d("CurryTest", "start write");
		
		if (ProductRef.isUsbReadMode) {
			return UsbReader.writeBlock(blockNumber, data);
		}

		byte[] writeAddress = Helper.ConvertIntTo2bytesHexaFormat(blockNumber);
		
		Log.d("WriteSingleBlockAnswer", "addressStart:" + Helper.ConvertHexByteArrayToString(writeAddress));
		Log.d("WriteSingleBlockAnswer", "data:" + Helper.ConvertHexByteArrayToString(data));
		
		byte[] WriteSingleBlockAnswer = null;
		//Get System information to retrieve tag settings
		if ( DecodeGetSystemInfoResponse(iCodeTag)) {
			// The write is sent only when the system information decodes.
			WriteSingleBlockAnswer = ST_NFCCommand.SendWriteMultipleBlockCommand(iCodeTag.getCurrentTag(), writeAddress, data, iCodeTag);
		}
		
		Log.d("WriteSingleBlockAnswer", "WriteSingleBlockAnswer:" + (WriteSingleBlockAnswer == null ? "null" : Helper.ConvertHexByteArrayToString(WriteSingleBlockAnswer)));
		Log.d("WriteSingleBlockAnswer", "------------------------------------");

        System.out.println("WriteBlock   " + (WriteSingleBlockAnswer != null && WriteSingleBlockAnswer[0]==0));
        return WriteSingleBlockAnswer != null && WriteSingleBlockAnswer[0] == 0;
	}

	/**
	 * Performs the same write as the byte[] overload, but with no USB branch, so it always takes
	 * the NFC command path. Each int is first narrowed to its low 8 bits: for example, 0x1FF
	 * becomes 0xFF and 256 becomes 0.
	 */
	public static boolean WriteBlock(int blockNumber, int[] data, DataDevice iCodeTag) {

		Log.d("CurryTest", "start write2");
		
		byte[] sData = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			sData[i] = (byte) data[i];
		}

		byte[] writeAddress = Helper.ConvertIntTo2bytesHexaFormat(blockNumber);

		byte[] WriteSingleBlockAnswer = null;
		//Get System information to retrieve tag settings
		if ( DecodeGetSystemInfoResponse(iCodeTag)) {
			WriteSingleBlockAnswer = ST_NFCCommand.SendWriteMultipleBlockCommand(iCodeTag.getCurrentTag(), writeAddress, sData, iCodeTag);
		}

        System.out.println("WriteBlock   " + (WriteSingleBlockAnswer != null && WriteSingleBlockAnswer[0]==0));
        return WriteSingleBlockAnswer != null && WriteSingleBlockAnswer[0] == 0;
	}

	/**
	 * Writes the energy-harvesting configuration value, retrying up to 11 times while the status
	 * is 1 or no answer has come. The final answer is discarded, so callers get no success
	 * indication.
	 */
	public static void SetEHconfig(byte ehValue, DataDevice iCodeTag) {

		//Write Energy Harvesting configuration
		byte[] st_EHwriteConfigAnswer = null;
		int cpt;


		//Get System information to retrieve tag settings
		if ( DecodeGetSystemInfoResponse(iCodeTag)) {

			// Send command
			cpt = 0;
			while (((st_EHwriteConfigAnswer == null) || (st_EHwriteConfigAnswer[0] == 1)) && (cpt <= 10)) {
				// Send command
				st_EHwriteConfigAnswer = ST_NFCCommand.SendWriteEHconfigCommand(iCodeTag.getCurrentTag(),
						ehValue, iCodeTag);
				cpt++;
			}
		}
	}

	/**
	 * Sends the energy-harvesting enable command with the same 11-attempt retry. Returns true when
	 * the last status byte is 0.
	 */
	public static boolean SetEHenable(DataDevice iCodeTag) {

		//Enable Energy Harvesting 
		byte[] st_EHenableCommandAnswer = null;
		int cpt;

		//Get System information to retrieve tag settings
		if ( DecodeGetSystemInfoResponse(iCodeTag)) {
			// Send command
			cpt = 0;
			while (((st_EHenableCommandAnswer == null) || (st_EHenableCommandAnswer[0] == 1)) && (cpt <= 10)) {
				// Send command
				st_EHenableCommandAnswer = ST_NFCCommand.SendSetEHenableCommand(iCodeTag.getCurrentTag(), iCodeTag);
				cpt++;
			}
		}

        return st_EHenableCommandAnswer != null && st_EHenableCommandAnswer[0] == 0;
	}

	/**
	 * Mirrors SetEHenable with the reset command, using the same retry rule and the same success
	 * test on the status byte.
	 */
	public static boolean ResetEHenable(DataDevice iCodeTag) {

		//Reset Energy Harvesting
		byte[] st_EHresetCommandAnswer = null;
		int cpt;

		//Get System information to retrieve tag settings
		if ( DecodeGetSystemInfoResponse(iCodeTag)) {

			// Send command
			cpt = 0;
			while (((st_EHresetCommandAnswer == null) || (st_EHresetCommandAnswer[0] == 1)) && (cpt <= 10)) {
				// Send command
				st_EHresetCommandAnswer = ST_NFCCommand.SendResetEHenableCommand(iCodeTag.getCurrentTag(), iCodeTag);
				cpt++;
			}
		}

        return st_EHresetCommandAnswer != null && st_EHresetCommandAnswer[0] == 0;
	}

	/**
	 * Sends the energy-harvesting check command up to 11 times. True means the last answer's
	 * status byte is 0.
	 */
	public static boolean CheckEHenable(DataDevice iCodeTag) {

		//Check Energy Harvesting 
		byte[] st_EHcheckCommandAnswer = null;
		int cpt2;

		//Get System information to retrieve tag settings
		if ( DecodeGetSystemInfoResponse(iCodeTag)) {
			// Send command
			cpt2 = 0;
			while (((st_EHcheckCommandAnswer == null) || (st_EHcheckCommandAnswer[0] == 1)) && (cpt2 <= 10)) {
				// Send command
				st_EHcheckCommandAnswer = ST_NFCCommand.SendCheckEHenableCommand(iCodeTag.getCurrentTag(), iCodeTag);
				cpt2++;
			}
		}

        return st_EHcheckCommandAnswer != null && st_EHcheckCommandAnswer[0] == 0;
	}

	/**
	 * Writes eehcstconfig1 with the D0 configuration command. A null answer, including the case
	 * where the system information does not decode, yields false.
	 */
	public static boolean setD0config(byte eehcstconfig1, DataDevice iCodeTag) {
		byte[] st_writeEehcstconfig1CommandAnswer = null;
		int cpt =0;
		//Get System information to retrieve tag settings
		if ( DecodeGetSystemInfoResponse(iCodeTag)) {
			// write command
			cpt = 0;
			while (((st_writeEehcstconfig1CommandAnswer == null) || (st_writeEehcstconfig1CommandAnswer[0] == 1)) && (cpt <= 10)) {
				// Send command
				st_writeEehcstconfig1CommandAnswer = ST_NFCCommand.SendWriteD0configCommand(iCodeTag.getCurrentTag() ,eehcstconfig1,iCodeTag);
				cpt++;
				// Only a single attempt in USB reader mode
				if (ProductRef.isUsbReadMode) {
					break;
				}
			}
		}

		if (st_writeEehcstconfig1CommandAnswer == null) {
			return false;
		}

        return st_writeEehcstconfig1CommandAnswer[0] == 0;
	}

}
