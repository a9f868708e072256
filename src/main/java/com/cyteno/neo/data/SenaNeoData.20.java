package com.cyteno.neo.data;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Message;
import android.util.Log;
import com.cyteno.senaneomotorcycles.R;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;

public class SenaNeoData
{
    public SenaNeoDeviceSettingCategory deviceSettingCategoryStatus;

    public ArrayList<SenaNeoSPMRecord> spmRecords;
    public int spmRecordIndex;
    public boolean spmList1Selected, spmList2Selected, spmList3Selected;

    public ArrayList<SenaNeoAliasBluetoothDevice> bluetoothDeviceAliasEdits;
    public int bluetoothAutoConnectStatus;

    public ArrayList<SenaNeoAliasBluetoothDevice> aliasDevices;

    public ArrayList<SenaNeoSenaProduct> senaProducts;
    public int indexSenaProduct;

    public SenaNeoATData atData;
    public SenaNeoSMAIData smaiData;

    public int protocolBluetoothAutoConnect;
    Context context;

    public SenaNeoHandler handler;

    public ThreadMaster threadMaster;
    public ThreadReadXMLWeb threadReadXMLWeb;
    public ThreadDownloadImage threadDownloadImage;

    int mode;

    /**
     * Preferences are saved and 1004 is sent only when readXML returns 1. Message 12 is sent
     * either way, so listeners learn the read has finished.
     */
    private class ThreadReadXMLWeb extends Thread
    {
        @Override
        public void run()
        {
            String filename = context.getResources().getString(R.string.xml_file_name_language);

            String uri = context.getResources().getString(R.string.xml_file_uri) + filename;
            if (readXML(2, uri, filename) == 1)
            {
                savePreferences();
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
            }

            SenaNeoHandler.getSenaNeoHandler().triggerHandler(12, null);

            // Clearing the reference lets a later read start a new thread.
            threadReadXMLWeb = null;
        }
    }

    private class ThreadDownloadImage extends Thread
    {
        @Override
        public void run()
        {
            SenaNeoDataUtility.setMenus();
            SenaNeoDataUtility.setSenaProducts();

            SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);

            // Clearing the reference lets a later download start a new thread.
            threadDownloadImage = null;
        }
    }


    /**
     * Standard Bluetooth Serial Port Profile UUID. The RFCOMM socket below is opened against this
     * service record.
     */
    private static UUID m_uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BluetoothAdapter bluetoothAdapter; // Android BT API

    /**
     * A pending edit with an empty alias falls back to the plain name. A null list, entry or
     * address ends in the catch and also falls back to the plain name.
     */
    public String getBluetoothDeviceNameAtAliasEdits(SenaNeoBluetoothDevice device)
    {
        try
        {
            if (!bluetoothDeviceAliasEdits.isEmpty())
            {
                for (int i = 0; i < bluetoothDeviceAliasEdits.size(); i++)
                {
                    if (bluetoothDeviceAliasEdits.get(i).deviceBDAddress.equals(device.deviceBDAddress))
                    {
                        String alias = bluetoothDeviceAliasEdits.get(i).deviceAlias;

                        if (alias != null && alias.length() >= 1)
                            return alias;
                        else
                            return getBluetoothDeviceName(device);
                    }
                }
            }
        }
        catch (NullPointerException ex)
        {
        }

        return getBluetoothDeviceName(device);
    }

    public String getBluetoothDeviceNameIncludingAlias(SenaNeoBluetoothDevice device, boolean actoptAddItToList)
    {
        return getBluetoothDeviceNameIncludingAliasIncludingTested(device, actoptAddItToList, false);
    }

    /**
     * Name precedence is stored alias, then tested device name when asked for, then the reported
     * device name, then the placeholder built from the BD address.
     */
    public String getBluetoothDeviceNameIncludingAliasIncludingTested(SenaNeoBluetoothDevice device, boolean actoptAddItToList, boolean getFromTestedDevice)
    {
        String name = null;

        if (actoptAddItToList)
        {
            name = getAliasWithBluetoothDevice(device);

            if (name != null && name.length() >= 1)
            {
                return name;
            }
        }

        if (getFromTestedDevice)
        {
            name = atData.getTestedDeviceNameWithBDAddress(device);

            if (name != null && name.length() >= 1)
            {
                return name;
            }

            if (device.deviceName != null && device.deviceName.length() >= 1)
                return device.deviceName;

            return getBluetoothDeviceNameForEmpty(device.deviceBDAddress);
        }

        if (device.deviceName != null && device.deviceName.length() >= 1)
            return device.deviceName;

        return getBluetoothDeviceNameForEmpty(device.deviceBDAddress);
    }

    public int getIndexOfAliasDeviceWithBDAddress(String deviceBDAddress)
    {
        return getIndexOfDeviceWithBDAddressInAliasDevices(deviceBDAddress, aliasDevices);
    }

    public int getIndexOfAliasDeviceWithBluetoothDevice(SenaNeoBluetoothDevice device)
    {
        return getIndexOfDeviceWithBDAddressInAliasDevices(device.deviceBDAddress, aliasDevices);
    }

    /**
     * Unlike getAliasWithBluetoothDevice, this returns "" when no alias is stored.
     */
    public String getAliasWithBDAddress(String deviceBDAddress)
    {
        int index = getIndexOfAliasDeviceWithBDAddress(deviceBDAddress);
        if (index == -1)
        {
            return "";
        }
        return aliasDevices.get(index).deviceAlias;
    }

    /**
     * Never returns empty for an unknown device. Under SMAI it asks the saved SMAI list, otherwise
     * it uses the reported name, and the "unknown" string is the last resort.
     */
    public String getAliasWithBluetoothDevice(SenaNeoBluetoothDevice device)
    {
        int index = getIndexOfAliasDeviceWithBluetoothDevice(device);

        if (index == -1)
        {
            if (isSMAIProtocol())
            {
                return smaiData.getNameBluetoothDevicesSavedWithBDAddress(device.deviceBDAddress, getContext().getResources().getString(R.string.unknown));
            }

            if (device.deviceName != null && device.deviceName.length() >= 1)
                return device.deviceName;

            return getContext().getResources().getString(R.string.unknown);
        }

        return aliasDevices.get(index).deviceAlias;
    }

    /**
     * Removes only the first entry with the same address. The ordered insert keeps addresses
     * unique.
     */
    public void deleteAliasWithBDAddress(SenaNeoBluetoothDevice device)
    {
        for (int i = 0; i < aliasDevices.size(); i++)
        {
            SenaNeoAliasBluetoothDevice aliasDevice = aliasDevices.get(i);
            if (aliasDevice.deviceBDAddress.equals(device.deviceBDAddress))
            {
                aliasDevices.remove(i);
                return;
            }
        }
    }

    /**
     * Same ordered insert as setAliasOfBluetoothDeviceToAliasDevices, but into the pending edit
     * list, which is committed later by setAliasNameFromAliasEdits.
     */
    public void setBluetoothDeviceNameAtAliasEdits(SenaNeoBluetoothDevice device, String alias)
    {
        int i;
        for (i = 0; i < bluetoothDeviceAliasEdits.size(); i++)
        {
            SenaNeoAliasBluetoothDevice aliasDevice = bluetoothDeviceAliasEdits.get(i);

            int compare = device.deviceBDAddress.compareTo(aliasDevice.deviceBDAddress);

            if (compare == 0)
            {
                aliasDevice.copyWith(device);
                aliasDevice.deviceAlias = alias;
                return;
            }

            if (compare < 0)
            {
                SenaNeoAliasBluetoothDevice newAliasDevice = new SenaNeoAliasBluetoothDevice();
                newAliasDevice.copyWith(device);
                newAliasDevice.deviceAlias = alias;

                bluetoothDeviceAliasEdits.add(i, newAliasDevice);
                return;
            }
        }

        SenaNeoAliasBluetoothDevice aliasDevice = new SenaNeoAliasBluetoothDevice();
        aliasDevice.copyWith(device);
        aliasDevice.deviceAlias = alias;
        bluetoothDeviceAliasEdits.add(i, aliasDevice);
    }

    /**
     * Only edits with a non-empty alias reach aliasDevices. Edits with an empty alias are still
     * dropped by the clear, so clearing an alias here never deletes an existing one.
     */
    public void setAliasNameFromAliasEdits()
    {
        for (int i = 0; i < bluetoothDeviceAliasEdits.size(); i++)
        {
            if (bluetoothDeviceAliasEdits.get(i).deviceAlias != null && bluetoothDeviceAliasEdits.get(i).deviceAlias.length() >= 1)
            {
                setAliasOfBluetoothDeviceToAliasDevices(bluetoothDeviceAliasEdits.get(i), bluetoothDeviceAliasEdits.get(i).deviceAlias);
            }
        }

        bluetoothDeviceAliasEdits.clear();
    }

    public int setAliasOfSPMDeviceToAliasDevices(SenaNeoSPMDevice device, String alias)
    {
        return setAliasOfBluetoothDeviceToAliasDevices(new SenaNeoBluetoothDevice(device.deviceBDAddress, device.deviceName), alias);
    }

    /**
     * aliasDevices is kept sorted ascending by BD address string. A match is updated in place;
     * otherwise the entry is inserted before the first larger address. Returns the resulting
     * position. Example: with "A1" and "C3" stored, "B2" goes in at 1.
     */
    public int setAliasOfBluetoothDeviceToAliasDevices(SenaNeoBluetoothDevice device, String alias)
    {
        int i;
        for (i = 0; i < aliasDevices.size(); i++)
        {
            SenaNeoAliasBluetoothDevice aliasDevice = aliasDevices.get(i);

            int compare = device.deviceBDAddress.compareTo(aliasDevice.deviceBDAddress);

            if (compare == 0)
            {
                aliasDevice.copyWith(device);
                aliasDevice.deviceAlias = alias;
                return i;
            }

            if (compare < 0)
            {
                SenaNeoAliasBluetoothDevice newAliasDevice = new SenaNeoAliasBluetoothDevice();
                newAliasDevice.copyWith(device);
                newAliasDevice.deviceAlias = alias;

                aliasDevices.add(i, newAliasDevice);
                return i;
            }
        }

        SenaNeoAliasBluetoothDevice aliasDevice = new SenaNeoAliasBluetoothDevice();
        aliasDevice.copyWith(device);
        aliasDevice.deviceAlias = alias;
        aliasDevices.add(i, aliasDevice);

        return i;
    }

    /**
     * A null or empty tag returns -1 without scanning.
     */
    public static int getIndexOfSenaUtilMenusWithID(String tag, ArrayList<SenaNeoMenu> menus)
    {
        if (tag != null && tag.length() >= 1)
        {
            for (int i = 0; i < menus.size(); i++)
            {
                if (menus.get(i).id.equals(tag))
                    return i;
            }
        }

        return -1;
    }

    /**
     * Uniform in 0 to 9999 inclusive. Collisions between calls are possible.
     */
    public static int generateOTAFileID()
    {
        Random random = new Random();
        return random.nextInt(10000);
    }

    /**
     * Type 1 hashes the whole firmware image; other types hash only block 0, copied from its start
     * offset. CRC32 yields an unsigned 32-bit value held in a long, 0 to 4294967295.
     */
    public Long generateOTAFileCRC()
    {
        Long crcLong = null;

        CRC32 crc = new CRC32();
        if (getTypeURLSizeOTAForIndexSenaProduct().type == 1)
            crc.update(smaiData.firmwareData);
        else
        {
            // only the first firmware block is covered by the CRC
            byte[] firmware = new byte[smaiData.fwData.blocks.get(0).length];

            System.arraycopy(smaiData.firmwareData, smaiData.fwData.blocks.get(0).start
                    , firmware, 0, smaiData.fwData.blocks.get(0).length);

            crc.update(firmware);
        }

        crcLong = crc.getValue();

        return crcLong;
    }

    /**
     * Two hex characters make one byte, so the length must be even. Example: "1aFF" gives {0x1A,
     * (byte)0xFF}, that is {26, -1}.
     */
    public byte[] hexToBytes(String hexString)
    {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                + Character.digit(hexString.charAt(i+1), 16));
        }
        return data;
    }

    public int getIndexOfMenusWithId(String id)
    {
        for (int i = 0; i < senaProducts.get(indexSenaProduct).productMenus.size(); i++)
        {
            if (senaProducts.get(indexSenaProduct).productMenus.get(i).id.equals(id))
                return i;
        }

        return -1;
    }

    /**
     * Maps an index in the full menu list to a position in the current product's menus. An
     * out-of-range product index gives -1.
     */
    public int getSenaDeviceMenuIndexSelectedWithMenuIndex(int tempIndex)
    {
        if (indexSenaProduct <= -1 || indexSenaProduct >= senaProducts.size())
            return -1;

        if (tempIndex == -1)
            return -1;

        for (int i = 0; i < senaProducts.get(indexSenaProduct).productMenus.size(); i++)
        {
            if (tempIndex == senaProducts.get(indexSenaProduct).productMenus.get(i).indexMenus)
                return i;
        }

        return -1;
    }

    public int getSenaDeviceMenuIndexSelectedWithId(String id)
    {
        return getIndexOfMenusWithId(id);
    }

    /**
     * The value must hold at least two comma-separated fields, with the PS key first. Example:
     * "12,3" looks up userPSKey 12. If the key does not parse, it stays -1 and is then compared
     * like any other key.
     */
    public int getStatusValueIndex(String value)
    {
        String[] element = value.split(",");
        if (element.length > 1)
        {
            int tempIndex = -1;

            try
            {
                tempIndex = Integer.parseInt(element[0]);
            }
            catch (Exception ex)
            {
            }

            for (int j = 0; j < deviceSettingCategoryStatus.values.size(); j++)
            {
                if (tempIndex == deviceSettingCategoryStatus.values.get(j).userPSKey)
                    return j;
            }
        }

        return -1;
    }

    /**
     * Mode 1 looks in internal app storage; any other mode looks in the app-specific external
     * files directory.
     */
    public boolean existFileWithName(String filename, int mode)
    {
        if (filename == null || filename.length() < 1)
            return false;

        File file = (mode == 1) ? getContext().getFileStreamPath(filename) : new File(getContext().getExternalFilesDir(null), filename);
        if (file != null && file.exists())
            return true;

        return false;
    }

    // type 1 copies from the assets, type 2 downloads from the URL; mode 1 stores in internal storage
    public boolean createFileFrom(int type, String uri, int mode)
    {
        boolean success = false;

        if (type != 1 && type != 2)
            return false;

        if (uri == null || uri.length() < 1)
            return false;

        String filename = getFileNameFromURL(uri);

        if (filename == null || filename.length() < 1)
            return false;

        File file;
        if (mode == 1)
            file = getContext().getFileStreamPath(filename);
        else
        {
            Log.e("zo", "new File 0");
            file = new File(getContext().getExternalFilesDir(null), filename);
        }
        // An existing file counts as success and is never re-copied or re-downloaded.
        if (file != null && !file.exists())
        {
            BufferedInputStream in = null;
            BufferedOutputStream out = null;

            try
            {
                if (type == 1)
                {
                    AssetManager assetMgr = getContext().getResources().getAssets();

                    in = new BufferedInputStream(assetMgr.open(filename));
                }
                else
                {
                    // No stream is open yet, so returning here leaves nothing to close.
                    if (!networkConnected())
                        return false;

                    URL url = new URL(uri);
                    in = new BufferedInputStream(url.openStream());
                }

                Log.e("zo", "new File 1");
                file.createNewFile();

                out = new BufferedOutputStream(new FileOutputStream(
                        (mode == 1) ? getContext().getFilesDir() + "/" + filename :
                                getContext().getExternalFilesDir(null) + "/" + filename));

                byte data[] = new byte[1024];
                int count;
                // Copies in 1024-byte chunks until read() reports end of stream with -1.
                while ((count = in.read(data, 0, 1024)) != -1)
                {
                    out.write(data, 0, count);
                }

                success = true;
            }
            catch (Exception ex)
            {
                Log.e("zo", "new File Error 0 : " + ex.toString());
            }

            // out is closed before in so its buffered bytes are flushed to the file.
            try
            {
                if (out != null)
                    out.close();

                if (in != null)
                    in.close();
            }
            catch (Exception ex)
            {
                Log.e("zo", "new File Error 1 : " + ex.toString());
            }

            // a partly written file would otherwise be taken as complete next time
            if (!success && file.exists())
                file.delete();

            Log.e("zo", "new File 2");

            return success;
        }
        else
            return true;
    }


    /**
     * True when every pairing list of the current record is empty, and also when the record has no
     * lists.
     */
    public boolean isEmptySPMRecordDeivces()
    {
        for (int i = 0; i < spmRecords.get(spmRecordIndex).pairingList.size(); i++)
        {
            if (!spmRecords.get(spmRecordIndex).pairingList.get(i).isEmpty())
                return false;
        }

        return true;
    }

    /**
     * An index outside 0 to 2 leaves all three selections false.
     */
    public void setSPMRecordPairingListSeledted(int index)
    {
        spmList1Selected = spmList2Selected = spmList3Selected = false;

        if (index == 0)
            spmList1Selected = true;
        else if (index == 1)
            spmList2Selected = true;
        else if (index == 2)
            spmList3Selected = true;
    }

    public void syncSPMRecordsAndPairingList()
    {
        if (isSMAIProtocol())
        {
            smaiData.syncSPMRecordsAndPairingList();
        }
        else
        {
            atData.syncSPMRecordsAndPairingList();
        }
    }

    public void syncSPMRecordsAndPairingList(boolean modifiedPairingListName)
    {
        if (isSMAIProtocol())
        {
            smaiData.syncSPMRecordsAndPairingList(modifiedPairingListName);
        }
        else
        {
            atData.syncSPMRecordsAndPairingList(modifiedPairingListName);
        }
    }

    private class ThreadMaster extends Thread
    {
        String m_slave_address  = null;
        BluetoothDevice			m_device = null;
        BluetoothSocket			m_socket = null;
        int m_call_again = 0;

        public ThreadMaster(String slave_address, int call_again)
        {
            m_slave_address = slave_address;
            m_call_again = call_again;
        }

        @Override
        public void run()
        {
            try
            {
                // getRemoteDevice rejects a malformed address with an exception, which takes the
                // same failure path as a failed connect.
                m_device = bluetoothAdapter.getRemoteDevice(m_slave_address);

                Log.i("zo", "slave address : " + m_slave_address);

                m_socket = m_device.createRfcommSocketToServiceRecord(m_uuid);
                m_socket.connect();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Log.e("zo", "ThreadMaster Exception : " + ex.toString());

                try
                {
                    if (m_socket != null)
                    {
                        m_socket.close();
                        m_socket = null;
                    }
                }
                catch (Exception ee)
                {

                }

                // closeMaster() runs before 1026 is sent, so threadMaster is already null when the
                // failure message is handled.
                closeMaster();

                handler.triggerHandler(1026, null);

                // closeMaster() has already consumed the retry count, so zeroing it here does not
                // affect the retry just scheduled.
                m_call_again = 0;

                return;
            }

            // cancel() on another thread can null m_socket after connect() returns, so the socket
            // is checked again before it is handed on.
            if (m_socket == null)
            {
                Log.i("zo", "Socket null");
                closeMaster();
            }
            else
            {
                // alternate between the AT (1) and SMAI (2) protocols on each attempt
                protocolBluetoothAutoConnect = (protocolBluetoothAutoConnect == 2) ? 1 : 2;

                if (protocolBluetoothAutoConnect == 1)
                {
                    Log.e("zo", "start AT Thread Connect");
                    atData.startThreadConnect(m_socket);
                }
                else
                {
                    Log.e("zo", "start SMAI Thread Connect");
                    smaiData.startThreadConnect(m_socket);
                }
            }
        }

        /**
         * Clears threadMaster so a new master thread can be created. While retries remain, it
         * sends message 1 with the decremented count as a string in obj, so 2 becomes "1" and then
         * "0". With no retries left it sends 2.
         */
        public void closeMaster()
        {
            threadMaster = null;

            if (m_call_again > 0)
            {
                m_call_again--;

                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = "" + m_call_again;
                handler.sendMessage(message);
            }
            else
            {
                handler.triggerHandler(2, null);
            }
        }

        /**
         * The field is cleared before closing, so a second cancel() finds null and does not close
         * the same socket twice.
         */
        public void cancel()
        {
            BluetoothSocket	tempSocket;

            try
            {
                tempSocket = m_socket;
                m_socket = null;

                if (tempSocket != null)
                    tempSocket.close();
            }
            catch (IOException ex)
            {
            }
        }
    }

    /**
     * Waits 5 s, then retries the connection every 5 s. It stops once mode is 87, auto-connect
     * status is non-zero, or cancel() is called.
     */
    public class ThreadTryToConnectToBluetoothDeviceForMySpin extends Thread
    {
        private final static int INTERVAL_TRIAL = 5000;
        private boolean cancelled = false;

        @Override
        public void run()
        {
            Log.i("zo", "+++ThreadTryToConnectToBluetoothDeviceForMySpin STARTED");
            // Reset on each run so the instance can be started again.
            this.cancelled = false;
            try
            {

                Thread.sleep(INTERVAL_TRIAL);
                while (true)
                {
                    if ((SenaNeoData.this.mode == 87) ||
                        (SenaNeoData.this.bluetoothAutoConnectStatus != 0) ||
                        (this.cancelled == true))
                        {
                            return ;
                        }
                    SenaNeoData.getData().tryToConnectToBluetoothDevice(false);

                    Thread.sleep(INTERVAL_TRIAL);
                }
            }
            catch (InterruptedException e)
            {
                Log.e("zo", "Thread Try to connect error : " + e.toString());
                SenaNeoData.this.initializeAsDeviceNotSelected();
                SenaNeoData.this.startThreadTryToConnectToBluetoothDeviceForMySpin();
            }
        }

        public void cancel()
        {
            this.cancelled = true;
            this.interrupt();
        }
    }
}
