package com.cyteno.neo.data;
import android.os.Handler;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuMeshStation;
import com.cyteno.senaneomotorcycles.FragmentHomeRemoteMusic;
import java.util.ArrayList;

/**
 * Each action dispatches on isSMAIProtocol(). The SMAI path sets dataReceiveType to the same code
 * it writes, after starting the input stream check. The AT path writes a command code through
 * atData.threadConnect.
 */
public class SenaNeoData {

    /**
     * The cooldown length is 10000 ms (10 s), shared by mesh reach-out and music sharing. The
     * field is static and non-final, so changing it affects every cooldown scheduled after the
     * change.
     */
    public static int COOLDOWN_TIMER = 10000; // Time in ms

    public SenaNeoATData atData;
    public SenaNeoSMAIData smaiData;

    /**
     * Set when a sharing command is sent, and cleared by a delayed task after COOLDOWN_TIMER ms.
     */
    public boolean cooldownMusicSharing = false;

    /**
     * While true, getMeshReachOutAvailable returns false. A delayed task clears it after
     * COOLDOWN_TIMER ms.
     */
    public boolean cooldownMeshReachOut = false;

    //===== Mesh Station [ =====//
    public SenaNeoBluetoothDevice[] meshStationDevices;
    //===== ] Mesh Station =====//

    //===== Play Data [ =====//
    public boolean meshIntercomMusicSharingInvitationAccept;
    //===== ] Play Data =====//

    public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;

    //===== Firmware Data [ =====//
    public ArrayList<String> waList;
    public ArrayList<String> wscList;
    public ArrayList<String> wdsList;
    public ArrayList<String> embList;
    public ArrayList<String> otaList;
    public ArrayList<String> managerList;
    //===== ] Firmware Data =====//

    public void changeMeshIntercomMode() {
        if (isSMAIProtocol()) {
            boolean meshIntercomStatus = smaiData.controlCommandSwitchMeshIntercom == 1;
            // Switching needs the switch command reported as 1 and a next mode other than 2.
            boolean available = smaiData.meshIntercomNextMode != 2 && meshIntercomStatus;

            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 217;
                smaiData.writeData(217);
            }
        } else {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
            if (isMesh20OrLater()) {
                // On mesh 2.0 or later, one command (1087) covers both target modes. Earlier
                // firmware picks 1060 or 1061, and mode 2 is checked before mode 3.
                if (atData.meshIntercomNextMode == 1 || atData.meshIntercomNextMode == 2) {
                    atData.threadConnect.write(1087);
                }
            } else {
                if (atData.meshIntercomMode == 2 || atData.meshIntercomNextMode == 2) {
                    atData.threadConnect.write(1060);
                } else if (atData.meshIntercomMode == 3 || atData.meshIntercomNextMode == 3) {
                    atData.threadConnect.write(1061);
                }
            }
        }
    }

    public void changeMusicStatus() {
        if (getMusicControlAvailable()) {
            // The protocol type is read once. AT-path commands are only written when the type is
            // 1.
            int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 206;
                smaiData.writeData(206);
            } else {
                if (protocol == 1) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    // While music sharing is on, the AT play/pause action sends 1032, the same
                    // command stopMusicSharing uses. Play and pause are only chosen when sharing
                    // is off.
                    if (getMusicSharingStatus()) {
                        atData.threadConnect.write(1032);
                    } else {
                        if (getMusicPlayStatus()) {
                            atData.threadConnect.write(1028);
                        } else {
                            atData.threadConnect.write(1027);
                        }
                    }
                }
            }
        }
    }

    public void changeMusicBackward() {
        if (getMusicControlAvailable()) {
            int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol()) {
                // Backward and forward both send code 207 over SMAI. Only this static field tells
                // them apart (1 backward, 0 forward), so it is set before the write.
                FragmentHomeRemoteMusic.musicCommand = 1;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 207;
                smaiData.writeData(207);
            } else { // PROTOCOL_AT_COMMAND
                if (protocol == 1) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1030);
                }
            }
        }
    }

    public void changeMusicForward() {
        if (getMusicControlAvailable()) {
            int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol()) {
                FragmentHomeRemoteMusic.musicCommand = 0;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 207;
                smaiData.writeData(207);
            } else { // PROTOCOL_AT_COMMAND
                if (protocol == 1) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1029);
                }
            }
        }
    }

    public boolean getResetMeshAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandResetMeshIntercom == 1;
        } else { // PROTOCOL_AT_COMMAND
            // On AT, availability follows getActionEnabled, while resetMesh itself checks
            // isMeshIntercomOn.
            return getActionEnabled();
        }
    }

    public void resetMesh() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandResetMeshIntercom == 1;
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 224;
                smaiData.writeData(224);
            }
        } else { // PROTOCOL_AT_COMMAND
            if (atData.isMeshIntercomOn()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                atData.threadConnect.write(1086);
            }
        }
    }

    public void meshReachOut() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandMeshReachOut == 1 && smaiData.basicConfigurationMeshReachOut == 1;
            if (available) {
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 227;
                smaiData.writeData(227);

                // The flag is set before the delayed clear is posted, so getMeshReachOutAvailable
                // returns false for COOLDOWN_TIMER ms. new Handler() binds to the calling thread's
                // Looper, so this must run on a thread that has one.
                cooldownMeshReachOut = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked first, so 1004 only fires if the flag was still set
                        // when the delay ended.
                        if (cooldownMeshReachOut) {
                            cooldownMeshReachOut = false;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                        }
                    }
                }, COOLDOWN_TIMER);
            }
        } else { // PROTOCOL_AT_COMMAND
            boolean meshIntercomStatus = getMeshIntercomStatus();
            // The first settings category is taken to be the mesh intercom one, and an empty list
            // throws. If several items have viewType 17, the last one decides here.
            // getMeshReachOutAvailable uses the first.
            SenaNeoDeviceSettingCategory meshIntercomCategory = deviceSettingCategories.get(0);

            for (int i = 0; i < meshIntercomCategory.items.size(); i++) {
                if (meshIntercomCategory.items.get(i).viewType == 17) {
                    // The status is true when the current value equals the second reference value,
                    // so referenceValues needs at least two entries.
                    meshIntercomStatus = meshIntercomCategory.items.get(i).intCurrentValue == meshIntercomCategory.items.get(i).referenceValues.get(1).intValue;
                }
            }

            if (meshIntercomStatus) {
                atData.threadConnect.write(1051);

                cooldownMeshReachOut = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cooldownMeshReachOut) {
                            cooldownMeshReachOut = false;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                        }
                    }
                }, COOLDOWN_TIMER);
            }
        }
    }

    public boolean getMeshReachOutAvailable() {
        // The cooldown overrides every protocol check.
        if (cooldownMeshReachOut) { return false; }

        if (isSMAIProtocol()) {
            return smaiData.controlCommandMeshReachOut == 1 && smaiData.basicConfigurationMeshReachOut == 1 && getActionEnabled();
        } else { // PROTOCOL_AT_COMMAND
            // The first viewType 17 item decides. If there is none, reach-out is unavailable.
            SenaNeoDeviceSettingCategory meshIntercomCategory = deviceSettingCategories.get(0);

            for (int i = 0; i < meshIntercomCategory.items.size(); i++) {
                if (meshIntercomCategory.items.get(i).viewType == 17) {
                    return meshIntercomCategory.items.get(i).intCurrentValue == meshIntercomCategory.items.get(i).referenceValues.get(1).intValue
                            && getActionEnabled();
                }
            }

            return false;
        }
    }

    public boolean getMeshGroupingAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandStartMeshIntercomGrouping == 1;
        } else {
            // PROTOCOL_AT_COMMAND
            return atData.isMeshIntercomOn();
        }
    }

    public void startMeshGrouping() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandStartMeshIntercomGrouping == 1;
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 221;
                smaiData.writeData(221);
            }
        } else {
            // PROTOCOL_AT_COMMAND
            if (atData.isMeshIntercomOn()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                if (isMesh20OrLater()) {
                    atData.threadConnect.write(1089);
                }
            }
        }
    }

    public void cancelMeshGrouping() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandCancelMeshIntercomGrouping == 1;
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 222;
                smaiData.writeData(222);
            }
        } else {
            // PROTOCOL_AT_COMMAND
            if (atData.isMeshIntercomOn()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                // The flag is set before the cancel is written, so it is already set when the
                // reply arrives.
                atData.cancelledOnMeshGrouping = true;
                atData.threadConnect.write(1088);
            }
        }
    }

    /**
     * No progress indicator and no cooldown are used here, unlike startMusicSharing.
     */
    public void startBluetoothMusicSharing() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandSwitchMusicSharing == 1;
            if (available) {
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 215;
                smaiData.writeData(215);
            }
        } else {
            // PROTOCOL_AT_COMMAND
            if (atData.isMusicSharingPossible()) {
                atData.threadConnect.write(1031);
            }
        }
    }

    public void stopMusicSharing() {
        // Nothing is sent unless music sharing is currently on.
        boolean musicSharing = getMusicSharingStatus();
        if (musicSharing) {
            if (isSMAIProtocol()) {
                boolean appState = smaiData.controlCommandSwitchMusicSharing == 1;
                if (appState) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    smaiData.startThreadInputStreamCheck();
                    smaiData.dataReceiveType = 215;
                    smaiData.writeData(215);
                }
            } else {
                // PROTOCOL_AT_COMMAND
                if (atData.isMusicSharingPossible()) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1032);
                }
            }
        }
    }

    public void startMusicSharing() {
        // Repeated calls during the cooldown do nothing on either protocol.
        if (cooldownMusicSharing) { return; }
        if (isSMAIProtocol()) {
            boolean musicSharing = smaiData.bluetoothIntercomConnectedMusicSharingSink == 1 || smaiData.bluetoothIntercomConnectedMusicSharingSource == 1;
            boolean appMusicSharingSwitch = smaiData.controlCommandSwitchMusicSharing == 1;
            boolean appMusicIntercomMusicSharingInvite = smaiData.controlCommandInviteMeshIntercomMusicSharing == 1;

            // If a Bluetooth intercom music share is already connected, 215 toggles it with no
            // cooldown. Otherwise a mesh sharing invite (219) is sent, and only that path starts
            // the cooldown.
            if (musicSharing) {
                if (appMusicSharingSwitch) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    smaiData.startThreadInputStreamCheck();
                    smaiData.dataReceiveType = 215;
                    smaiData.writeData(215);
                }
            } else {
                if (appMusicIntercomMusicSharingInvite) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    smaiData.startThreadInputStreamCheck();
                    smaiData.dataReceiveType = 219;
                    smaiData.writeData(219);

                    // Unlike the AT path, this delayed clear does not check the flag first, so
                    // 1004 always fires.
                    cooldownMusicSharing = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cooldownMusicSharing = false;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                        }
                    }, COOLDOWN_TIMER);
                }
            }
        } else { // PROTOCOL_AT_COMMAND
            if (atData.isMusicSharingPossible() || atData.isMeshMusicSharingPossible()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                atData.threadConnect.write(1031);

                cooldownMusicSharing = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cooldownMusicSharing) {
                            cooldownMusicSharing = false;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                        }
                    }
                }, COOLDOWN_TIMER);
            }
        }
    }

    public boolean isBTGroupIntercomEnabled() {
        int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchGroupIntercom == 1;
        } else { // PROTOCOL_AT_COMMAND
            if (protocol == 1) {
                if (atData.isThisSFs()) {
                    // SFs products block group intercom while music or FM radio sharing is on.
                    // They also block it while music plays, unless audio multitasking is on or the
                    // audio source priority is not 1.
                    return !atData.isMusicSharingOn() &&
                            !atData.isFMRadioSharingOn() &&
                            (!getMusicPlayStatus() ||
                                    atData.isAudioMultitaskingSettingOn() ||
                                    atData.getAudioSourcePriority() != 1);
                } else {
                    // On non-SFs products, at least one pairing entry must exist. Group intercom
                    // must then be already on, so it can be turned off, or no Bluetooth intercom
                    // may be paired while some pairing entry is non-empty.
                    return atData.pairingListIntercomDevices.size() > 0 && (isBTGroupIntercomOn() || (!isBTIntercomPaired() && !isEmptyBTParingDevices()));
                }
            } else {
                return false;
            }
        }
    }

    public boolean isBTGroupIntercomOn() {
        int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return smaiData.bluetoothIntercomConnectedGroupIntercomMaster == 1 ||
                    smaiData.bluetoothIntercomConnectedGroupIntercomSlave == 1;
        } else {
            if (protocol == 1) {
                return atData.isGroupIntercomOn();
            } else {
                return false;
            }
        }
    }

    public void startBTGroupIntercom() {
        int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            boolean available = isBTGroupIntercomEnabled();
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 214;
                smaiData.writeData(214);
            }
        } else { // PROTOCOL_AT_COMMAND
            boolean available = protocol == 1 && isBTGroupIntercomEnabled();
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                // The AT command toggles: 1024 when group intercom is on, 1023 when it is off.
                if (isBTGroupIntercomOn()) {
                    atData.threadConnect.write(1024);
                } else {
                    atData.threadConnect.write(1023);
                }
            }
        }
    }

    public void responseMusicSharing(boolean status) {
        // The answer is kept in this field before anything is sent. SMAI sends code 220 for both
        // accept and decline, so the field is what carries the answer.
        meshIntercomMusicSharingInvitationAccept = status;
        if (isSMAIProtocol()) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 220;
            smaiData.writeData(220);
        } else { // PROTOCOL_AT_COMMAND
            if (status) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                atData.threadConnect.write(1071);
            } else {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                atData.threadConnect.write(1072);
            }
        }
    }
    public int getLEDStatus() {
        if (isSMAIProtocol()) {
            return smaiData.basicConfigurationLEDTaillight;
        } else {
            // AT ledLightsState is one higher than the status used here, so AT state 1 reads as
            // status 0. This matches the 0..3 range that setLEDStatus accepts.
            return atData.ledLightsState - 1; // DIFFERENT INDEX
        }
    }

    public void setLEDStatus(int status) {
        if (isSMAIProtocol()) {
            // The value is stored locally before the write and is not reverted here.
            smaiData.basicConfigurationLEDTaillight = status;
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 9;
            smaiData.writeData(9);
        } else { // PROTOCOL_AT_COMMAND
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
            // A status outside 0..3 falls back to 1073, the same command as status 0.
            int command = 1073;
            switch (status) {
                case 0:
                    command = 1073;
                    break;
                case 1:
                    command = 1074;
                    break;
                case 2:
                    command = 1075;
                    break;
                case 3:
                    command = 1076;
                    break;
            }

            atData.threadConnect.write(command);
        }
    }

    //===== Play Data [ =====//
    public boolean isEmptyBTParingDevices() {
        if (isSMAIProtocol()) {
            for (int i = 0; i < smaiData.bluetoothIntercomPairedDevices.length; i++) {
                if (!smaiData.bluetoothIntercomPairedDevices[i].isEmpty()) {
                    return false;
                }
            }
            return true;
        } else {
            // A null or empty AT pairing list counts as empty. So does a list whose entries are
            // all empty.
            if (atData.pairingListIntercomDevices == null ||
                    atData.pairingListIntercomDevices.isEmpty() ||
                    atData.pairingListIntercomDevices.size() < 1) {
                return true;
            }
            for (int i = 0; i < atData.pairingListIntercomDevices.size(); i++) {
                if (!atData.pairingListIntercomDevices.get(i).isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    public boolean isEmptyBTParingDevices2() {
        if (isSMAIProtocol()) {
            // The AT protocol has no second pairing list, so this is always true there.
            for (int i = 0; i < smaiData.bluetoothIntercom2PairedDevices.length; i++) {
                if (!smaiData.bluetoothIntercom2PairedDevices[i].isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isEmptyBTParingDevice(int position) {
        if (isSMAIProtocol()) {
            // SMAI does no bounds check, so an out-of-range position throws. On AT, an
            // out-of-range position returns false.
            return smaiData.bluetoothIntercomPairedDevices[position].isEmpty();
        } else {
            if (atData.pairingListIntercomDevices.size() > position) {
                return atData.pairingListIntercomDevices.get(position).isEmpty();
            } else {
                return false;
            }
        }
    }

    public boolean isEmptyBTParingDevice2(int position) {
        if (isSMAIProtocol()) {
            // The bound is the reported device count, not the array length. Out of range counts as
            // empty.
            if (position < getBluetoothIntercomDevices2Count()) {
                return smaiData.bluetoothIntercom2PairedDevices[position].isEmpty();
            }
        }
        return true;
    }

    public void addFWUpdateList(SenaNeoSenaProduct senaProduct) {
        if (senaProduct.show == -1) { return; }
        // Each bit of wa selects a list: bit0 wa, bit1 wsc, bit2 wds, bit3 emb. Example: wa=5
        // (binary 0101) adds the name to waList and wdsList. Products with show == -1 are skipped,
        // and names already in a list are not added again. All lists must be non-null.
        if ((senaProduct.wa & 0x1) == 1) {
            if (!waList.contains(senaProduct.productName)) {
                waList.add(senaProduct.productName);
            }
        }

        if ((senaProduct.wa & 0x2) >> 1 == 1) {
            if (!wscList.contains(senaProduct.productName)) {
                wscList.add(senaProduct.productName);
            }
        }

        if ((senaProduct.wa & 0x4) >> 2 == 1) {
            if (!wdsList.contains(senaProduct.productName)) {
                wdsList.add(senaProduct.productName);
            }
        }

        if ((senaProduct.wa & 0x8) >> 3 == 1) {
            if (!embList.contains(senaProduct.productName)) {
                embList.add(senaProduct.productName);
            }
        }

        if (senaProduct.ota != 0) { // ota
            if (!otaList.contains(senaProduct.productName)) {
                otaList.add(senaProduct.productName);
            }
        }

        if (senaProduct.manager != 0) { // manager
            if (!managerList.contains(senaProduct.productName)) {
                managerList.add(senaProduct.productName);
            }
        }
    }

    //===== ] Play Data =====//

    //===== Mesh Station [ =====//
    public void addMeshStationList(SenaNeoBluetoothDevice meshStation) {
        // A target index has been selected
        if (FragmentHomeMenuMeshStation.INDEX_SET_MESH_STATION > -1 &&
                FragmentHomeMenuMeshStation.INDEX_SET_MESH_STATION < meshStationDevices.length) {
            // Clear the device's previous slot
            for (int i = 0; i < meshStationDevices.length; i++) {
                // Only the first slot that equals the device is cleared, so it is never listed
                // twice. If that slot is the selected index, it is cleared and then refilled.
                if (meshStationDevices[i].equals(meshStation)) {
                    meshStationDevices[i].initialize();
                    break;
                }
            }
            // Update new Mesh Station Device
            meshStationDevices[FragmentHomeMenuMeshStation.INDEX_SET_MESH_STATION].copyWith(meshStation);
        } else {
            // Clear the device's previous slot
            for (int i = 0; i < meshStationDevices.length; i++) {
                if (meshStationDevices[i].equals(meshStation)) {
                    meshStationDevices[i].initialize();
                    break;
                }
            }

            // Find index to inject new data
            int insertIndex = meshStationDevices.length - 1;
            // After the clear, the first empty slot is where the shift stops. If every slot is
            // full, insertIndex stays at the last index and that entry is overwritten.
            for (int i = 0; i < meshStationDevices.length; i++) {
                if (meshStationDevices[i].isEmpty()) {
                    insertIndex = i;
                    break;
                }
            }

            // Shift arrays
            for (int i = insertIndex - 1; i > -1; i--) {
                // Shifting runs from the high index down so each slot is copied before it is
                // overwritten. Example with three slots [A,B,C] and new D: no slot is empty, so
                // insertIndex is 2, giving slot2=B, slot1=A, then slot0=D, so [D,A,B] and C is
                // dropped. Re-adding B clears slot1 first, so insertIndex is 1 and the result is
                // [B,A,C].
                meshStationDevices[i + 1].copyWith(meshStationDevices[i]);
            }
            // Insert data
            meshStationDevices[0].copyWith(meshStation);
        }

        // The whole list is written back to the device after every add, and setMeshStationList
        // always uses the SMAI path.
        setMeshStationList();
    }

    public boolean isEmptyMeshStationDevices() {
        // A null array counts as empty.
        if (meshStationDevices != null) {
            for (int i = 0; i < meshStationDevices.length; i++) {
                if (!meshStationDevices[i].isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isEmptyMeshStationDevice(int i) {
        if (meshStationDevices == null) {
            return true;
        } else {
            // No bounds check; an index outside the array throws.
            return meshStationDevices[i].isEmpty();
        }
    }

    /**
     * This always uses the SMAI path, with no protocol check.
     */
    public void getMeshStationList() {
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
        smaiData.startThreadInputStreamCheck();
        smaiData.dataReceiveType = 22;
        smaiData.writeData(22);
    }

    public void setMeshStationList() {
        // Alias edits are applied before the list is written, so the device receives the edited
        // names.
        setAliasNameFromAliasEdits();
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
        smaiData.startThreadInputStreamCheck();
        smaiData.dataReceiveType = 23;
        smaiData.writeData(23);
    }

    public String getMeshStationDeviceName(int i) {
        SenaNeoBluetoothDevice device = this.meshStationDevices[i];
        return getBluetoothDeviceName(device);
    }
    //===== ] Mesh Station =====//
}
