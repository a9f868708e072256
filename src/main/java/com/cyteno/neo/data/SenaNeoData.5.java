package com.cyteno.neo.data;

import com.cyteno.senaneomotorcycles.FragmentHomeMenuFM;
import java.util.ArrayList;

public class SenaNeoData {
    // Protocol data holders
    public SenaNeoATData atData;
    public SenaNeoSMAIData smaiData;
    public SenaNeoProgressHandler progressHandler;

    // Store Settings Information
    public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;

    // Mesh Intercom Information for UI
    public int meshIntercomChannel;

    // Sharing check for UI
    public boolean cooldownMusicSharing = false;

    // Device Setting Information for UI
    public int indexDeviceSettingCategory = 0;
    public int indexDeviceSettingItem = 0;

    /**
     * This applies to type 3 only; every other type returns 0. It searches down from presetIndex
     * to 0, then up to the end, for the nearest preset with a nonzero frequency. Example: with
     * presets [0, 875, 0, 0] and presetIndex 2, it returns 875. It returns 0 when every preset is
     * empty.
     */
    public int getFMRadioPresetValueForEmpty(int presetIndex) {
        if (getTypeURLSizeProtocolForIndexSenaProduct().type == 3) {
            for (int i = presetIndex; i >= 0; i--) {
                if (getFMRadioFrequency(i) > 0) {
                    return getFMRadioFrequency(i);
                }
            }
            // The upward pass starts again at presetIndex. That slot was already found empty in
            // the downward pass, so the result does not change.
            for (int i = presetIndex; i < smaiData.fmRadioPresets.length; i++) {
                if (getFMRadioFrequency(i) > 0) {
                    return getFMRadioFrequency(i);
                }
            }
        }
        return 0;
    }

    /**
     * Keeps each frequency unique across presets. SMAI needs channel setting to be available. AT
     * type 1 also needs the radio on. Other AT types write into the FM settings category with no
     * state check. presetIndex must be a valid slot, because nothing here checks it.
     */
    public void setFMRadioPresetFrequency(int presetIndex, int intCurrentValue) {
        int protocolType = getTypeURLSizeProtocolForIndexSenaProduct().type;

        // SMAI Protocol
        if (isSMAIProtocol()) {
            if (getFMRadioChannelSetAvailable()) {
                for (int i = 0; i < smaiData.fmRadioPresets.length; i++) {
                    if (smaiData.fmRadioPresets[i] == intCurrentValue) {
                        smaiData.fmRadioPresets[i] = 0;
                        break;
                    }
                }
                // The value is written only after any duplicate has been cleared. If the order
                // were reversed, a preset that already held this value would be zeroed right after
                // being set. Example: presets [875, 901, 0] with index 2 set to 875 become [0,
                // 901, 875].
                smaiData.fmRadioPresets[presetIndex] = intCurrentValue;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

                // Each SMAI write starts the input stream check and sets dataReceiveType to the
                // same code it then writes.
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 21;
                smaiData.writeData(21);
            }
        } else {
            // AT Protocol with FM presets kept in the device settings
            if (protocolType != 1) {
                // FM Radio Setting Update
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
                // The FM type is a 1-based category number, so category type 3 means list index 2.
                // The shared indexDeviceSettingCategory and indexDeviceSettingItem fields are left
                // pointing at the edited item after write(15).
                SenaNeoDeviceSettingCategory deviceSettingCategoryFMRadio = deviceSettingCategories.get(indexDeviceSettingCategory);

                for (int i = getFMRadioFrequencyStartIndex(); i < deviceSettingCategoryFMRadio.items.size(); i++) {
                    if (deviceSettingCategoryFMRadio.items.get(i).intCurrentValue == intCurrentValue) {
                        // if same value exist, make to zero.
                        deviceSettingCategoryFMRadio.items.get(i).intCurrentValue = 0;
                        deviceSettingCategoryFMRadio.items.get(i).setIntValue(true);
                        break;
                    }
                }

                // Preset n lives at item getFMRadioFrequencyStartIndex() + n. Example: with a
                // start index of 3, preset 2 is item 5. The items before the start index are not
                // presets, so the duplicate scan skips them.
                deviceSettingCategoryFMRadio.items.get(getFMRadioFrequencyStartIndex() + (presetIndex)).intCurrentValue = intCurrentValue;
                deviceSettingCategoryFMRadio.items.get(getFMRadioFrequencyStartIndex() + (presetIndex)).setIntValue(true);

                indexDeviceSettingItem = getFMRadioFrequencyStartIndex() + (presetIndex);
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

                // Send Data Connector
                atData.threadConnect.setResult(-1, false);
                // setResult(-1, false) runs before write(15), so the result of the settings write
                // starts unset.
                atData.threadConnect.write(15);
            } else {
                if (isFMRadioOn() && getFMRadioChannelSetAvailable()) {
                    for (int i = 0; i < atData.fmRadioPresets.size(); i++) {
                        if (atData.fmRadioPresets.get(i) == intCurrentValue) {
                            atData.fmRadioPresets.set(i, 0);
                            break;
                        }
                    }
                    // presetIndex must be below the list size.
                    atData.fmRadioPresets.set(presetIndex, intCurrentValue);
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

                    atData.threadConnect.write(27);
                }
            }
        }
    }

    public boolean getFMRadioCurrentFrequencySettingAvailable() {
        // Direct frequency setting is offered only on SMAI, with the radio on and not scanning.
        return isSMAIProtocol() && isFMRadioOn() && getFMRadioChannelSetAvailable() && !isFMRadioScanning();
    }

    public void setFMRadioCurrentFrequency(int fmRadioCommand) {
        // SMAI Protocol
        if (isSMAIProtocol()) {
            if (isFMRadioOn() && getFMRadioChannelSetAvailable()) {
                // The requested command travels through the static
                // FragmentHomeMenuFM.fmRadioCommand, not through writeData. It must therefore be
                // assigned before writeData(209).
                FragmentHomeMenuFM.fmRadioCommand = fmRadioCommand;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 209;
                smaiData.writeData(209);
            }
        }
    }

    public void setFMRadioCurrentFrequencyWithPreset(int fmRadioCommand) {
        // SMAI Protocol
        if (isSMAIProtocol()) {
            boolean controlCommandTuneFMRadio = smaiData.controlCommandTuneFMRadio == 1;
            if (smaiData.fmRadioStatus == 1 && controlCommandTuneFMRadio) {
                // An empty preset (0) sends nothing. fmRadioCommand indexes the preset array
                // directly and must be in range.
                if (smaiData.fmRadioPresets[fmRadioCommand] > 0) {
                    FragmentHomeMenuFM.fmRadioCommand = fmRadioCommand;
                    SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                    senaNeoHandler.triggerHandler(1001, null);

                    // Send Data Connector
                    smaiData.startThreadInputStreamCheck();
                    smaiData.dataReceiveType = 209;
                    smaiData.writeData(209);
                }
            }
        } else {
            // AT commands 1039..1048 select presets 1..10
            switch (fmRadioCommand) {
                // Preset index n maps to 1039 + n. Example: index 4 sends 1043. Values outside
                // 0..9 send nothing and do not trigger the progress handler.
                case 0: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1039);
                    break;
                }
                case 1: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1040);
                    break;
                }
                case 2: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1041);
                    break;
                }
                case 3: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1042);
                    break;
                }
                case 4: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1043);
                    break;
                }
                case 5: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1044);
                    break;
                }
                case 6: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1045);
                    break;
                }
                case 7: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1046);
                    break;
                }
                case 8: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1047);
                    break;
                }
                case 9: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1048);
                    break;
                }
            }
        }
    }

    public void seekUpFMRadio() {
        // SMAI Protocol
        if (isSMAIProtocol()) {
            boolean controlCommandSeekFMRadio = smaiData.controlCommandSeekFMRadio == 1;
            if (controlCommandSeekFMRadio) {
                // On SMAI both seek directions write 210. The only difference is
                // FragmentHomeMenuFM.fmRadioCommand, where 0 means up and 1 means down, and it is
                // set before the write.
                FragmentHomeMenuFM.fmRadioCommand = 0;
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(1001, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 210;
                smaiData.writeData(210);
            }
        } else {
            // AT seek needs fmRadioScanning equal to 1 and radio state 4. Otherwise nothing is
            // sent.
            if (atData.fmRadioScanning == 1 && atData.fmRadioState == 4) {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(1001, null);
                atData.threadConnect.write(1035);
            }
        }
    }

    public void seekDownFMRadio() {
        // SMAI Protocol
        if (isSMAIProtocol()) {
            boolean controlCommandSeekFMRadio = smaiData.controlCommandSeekFMRadio == 1;
            if (controlCommandSeekFMRadio) {
                // Down is 1; see seekUpFMRadio for the shared 210 write.
                FragmentHomeMenuFM.fmRadioCommand = 1;
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(1001, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 210;
                smaiData.writeData(210);
            }
        } else {
            if (atData.fmRadioScanning == 1 && atData.fmRadioState == 4) {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(1001, null);
                atData.threadConnect.write(1036);
            }
        }
    }

    public boolean isFMRadioOn() {
        // FM Radio Switch status
        if (isSMAIProtocol()) {
            // Any nonzero SMAI status counts as on. Status 4 and 5 mean scanning, and 1 and 5
            // allow channel setting, so status 5 is both at once.
            return smaiData.fmRadioStatus != 0;
        } else {
            return atData.isFMRadioSharingOn() || atData.isFMRadioOn();
        }
    }

    public boolean isFMRadioScanning() {
        // FM Radio Scanning status
        if (isSMAIProtocol()) {
            return isFMRadioOn() && (smaiData.fmRadioStatus == 4 || smaiData.fmRadioStatus == 5);
        } else {
            return isFMRadioOn() && atData.isFMRadioScanning();
        }
    }

    public boolean isSupportedFMRadioSharing() {
        String url = getTypeURLSizeProtocolForIndexSenaProduct().url;
        // Sharing needs product type 1, FM support, and a url of exactly "2" or "3". A null or
        // empty url returns false.
        return (getTypeURLSizeProtocolForIndexSenaProduct().type == 1 && isFMRadioSupported() && url != null && url.length() > 0 && (url.equals("2") || url.equals("3")));
    }

    public boolean getFMRadioSharingPossible() {
        if (isSupportedFMRadioSharing()) {
            return atData.isFMRadioSharingPossible();
        }
        return false;
    }

    public boolean getFMRadioSharingStatus() {
        if (isSupportedFMRadioSharing()) {
            return atData.isFMRadioSharingOn();
        }
        return false;
    }

    /**
     * Sends 1069 to start sharing and 1070 to stop it. The status reads false whenever sharing is
     * unsupported, so such devices always get 1069.
     */
    public void changeFMRadioSharingStatus() {
        if (!getFMRadioSharingStatus()) {
            SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
            senaNeoHandler.triggerHandler(1001, null);
            atData.threadConnect.write(1069);
        } else {
            SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
            senaNeoHandler.triggerHandler(1001, null);
            atData.threadConnect.write(1070);
        }
    }

    public boolean getFMRadioChannelSetAvailable() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Types 2 and 4 read the SMAI status and type 3 always allows setting. Every other type
        // needs AT radio state 4.
        if (type == 2 || type == 4) {
            return smaiData.fmRadioStatus == 1 || smaiData.fmRadioStatus == 5;
        } else if (type == 3) {
            return true;
        } else {
            return atData.fmRadioState == 4;
        }
    }

    public boolean getFMRadioSeekAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSeekFMRadio == 1;
        } else {
            return atData.fmRadioState == 4;
        }
    }

    public boolean getFMRadioSwitchAvailable() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchFMRadio == 1;
        } else if (type == 1) {
            return atData.isFMRadioEnabled();
        } else {
            return false;
        }
    }

    public boolean getFMRadioScanAvailable() {
        if (isSMAIProtocol()) {
            // SMAI scan availability uses the switch permission flag; no separate scan flag is
            // read.
            return smaiData.controlCommandSwitchFMRadio == 1;
        } else {
            return !atData.isFMRadioSharingOn() && atData.fmRadioState == 4;
        }
    }

    public void changeFMRadioStatus() {
        if (isSMAIProtocol()) {
            if (smaiData.controlCommandSwitchFMRadio == 1) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 208;
                smaiData.writeData(208);
            }
        } else {
            // An active FM sharing session is ended with 1070 before the radio switch is
            // considered. If the radio is on but its state is not 4, nothing is sent and no
            // progress is shown.
            if (atData.isFMRadioSharingOn()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                atData.threadConnect.write(1070);
            } else if (atData.isFMRadioOn()) {
                if (atData.fmRadioState == 4) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1034);
                }
            } else {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                atData.threadConnect.write(1033);
            }
        }
    }

    public void changeFMRadioScanStatus() {
        SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();

        // SMAI sends 211 with no availability check. AT toggles between 1038, which is sent while
        // scanning, and 1037.
        if (isSMAIProtocol()) {
            senaNeoHandler.triggerHandler(1001, null);

            // Send Data Connector
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 211;
            smaiData.writeData(211);
        } else {
            if (isFMRadioScanning()) {
                senaNeoHandler.triggerHandler(1001, null);
                atData.threadConnect.write(1038);
            } else {
                senaNeoHandler.triggerHandler(1001, null);
                atData.threadConnect.write(1037);
            }
        }
    }

    public void deleteAllFMRadioPreset() {
        int protocolType = getTypeURLSizeProtocolForIndexSenaProduct().type;

        // SMAI Protocol
        if (isSMAIProtocol()) {
            if (getFMRadioChannelSetAvailable()) {
                for (int i = 0; i < smaiData.fmRadioPresets.length; i++) {
                    smaiData.fmRadioPresets[i] = 0;
                }
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 21;
                smaiData.writeData(21);
            }
        } else {
            if (protocolType == 1) {
                if (isFMRadioOn() && getFMRadioChannelSetAvailable()) {
                    for (int i = 0; i < atData.fmRadioPresets.size(); i++) {
                        atData.fmRadioPresets.set(i, 0);
                    }
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

                    atData.threadConnect.write(27);
                }
            } else {
                // FM Radio Setting Update
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
                SenaNeoDeviceSettingCategory deviceSettingCategoryFMRadio = deviceSettingCategories.get(indexDeviceSettingCategory);

                // Here items from index 3 on are cleared, using the fixed value 3 and not
                // getFMRadioFrequencyStartIndex(). indexDeviceSettingItem is set to that same
                // first item.
                for (int i = 3; i < deviceSettingCategoryFMRadio.items.size(); i++) {
                    deviceSettingCategoryFMRadio.items.get(i).intCurrentValue = 0;
                    deviceSettingCategoryFMRadio.items.get(i).setIntValue(true);
                }

                indexDeviceSettingItem = 3;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

                // Send Data Connector
                atData.threadConnect.setResult(-1, false);
                atData.threadConnect.write(15);
            }
        }
    }

    public boolean getMusicControlAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandChangeMusic == 1;
        } else {
            return atData.isMusicEnabled();
        }
    }

    public boolean getMusicBackFowardControlAvailable() {
        if (isSMAIProtocol()) {
            return (smaiData.controlCommandChangeMusic == 1 && smaiData.controlCommandTrackForwardBackward == 1);
        } else {
            return atData.isMusicEnabled();
        }
    }

    public boolean getMusicPlayStatus() {
        if (isSMAIProtocol()) {
            return smaiData.audioSourceMusic == 1;
        } else {
            return atData.isMusicOn();
        }
    }

    public boolean getMeshIntercomStatus() {
        if (isSMAIProtocol()) {
            return smaiData.meshIntercomStatus == 1;
        } else {
            return atData.isMeshIntercomOn();
        }
    }

    public boolean getBluetoothIntercomStatus() {
        if (isSMAIProtocol()) {
            return smaiData.bluetoothIntercomStatus == 1;
        } else {
            return atData.isBluetoothIntercomOn();
        }
    }

    public boolean getMeshIntercomMicStatus() {
        if (isSMAIProtocol()) {
            return smaiData.meshIntercomMicStatus == 1;
        } else {
            // AT reports the mic as on only when meshIntercomMic is 2.
            return (atData.meshIntercomMic == 2);
        }
    }

    public boolean getOpenMeshStatus() {
        if (isSMAIProtocol()) {
            // The mode codes differ by protocol. On SMAI 0 is open and 1 is group; on AT 1 is open
            // and 2 is group.
            return smaiData.meshIntercomMode == 0;
        } else {
            return (atData.meshIntercomMode == 1);
        }
    }

    public boolean getGroupMeshStatus() {
        if (isSMAIProtocol()) {
            return smaiData.meshIntercomMode == 1;
        } else {
            return (atData.meshIntercomMode == 2);
        }
    }

    public boolean getMeshGroupingStatus() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchMeshIntercom == 1;
        } else {
            return (atData.meshIntercomNextMode == 1 || atData.meshIntercomNextMode == 2);
        }
    }

    public boolean getMeshAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchMeshIntercom == 1;
        } else {
            return getActionEnabled();
        }
    }

    public boolean getMeshGroupAvailable() {
        if (isSMAIProtocol()) {
            // On SMAI, grouping is offered unless the next mode is already 2.
            return smaiData.controlCommandSwitchMeshIntercom == 1 && smaiData.meshIntercomNextMode != 2;
        } else {
            return (atData.meshIntercomNextMode == 1 || atData.meshIntercomNextMode == 2);
        }
    }

    /**
     * This getter also refreshes the meshIntercomChannel field from the active protocol.
     */
    public int getMeshIntercomChannel() {
        if (isSMAIProtocol()) {
            meshIntercomChannel = smaiData.basicConfigurationMeshIntercomChannel;
        } else {
            meshIntercomChannel = atData.meshIntercomPublicChannel;
        }
        return meshIntercomChannel;
    }

    /**
     * SMAI stores the channel locally before writing message 9. AT sends 1077 + channel with no
     * range check; for example, channel 3 sends 1080.
     */
    public void setMeshIntercomChannel(int basicConfigurationMeshIntercomChannel) {
        SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();

        if (isSMAIProtocol()) {
            smaiData.basicConfigurationMeshIntercomChannel = basicConfigurationMeshIntercomChannel;
            senaNeoHandler.triggerHandler(1001, null);

            // Send Data Connector
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 9;
            smaiData.writeData(9);
        } else {
            senaNeoHandler.triggerHandler(1001, null);
            // AT channel commands start at 1077
            atData.threadConnect.write(basicConfigurationMeshIntercomChannel + 1077);
        }
    }

    public boolean getMusicSharingStatus() {
        if (isSMAIProtocol()) {
            return smaiData.bluetoothIntercomConnectedMusicSharingSink == 1 || smaiData.bluetoothIntercomConnectedMusicSharingSource == 1;
        } else {
            return atData.isMusicSharingOn();
        }
    }

    public boolean getBluetoothMusicSharingEnabled() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchMusicSharing == 1;
        } else {
            return atData.isMusicSharingPossible();
        }
    }

    public boolean getMeshMusicSharingEnabled() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        // The cooldown is checked first and hides mesh music sharing on every protocol.
        if (cooldownMusicSharing) {
            return false;
        }

        if (isSMAIProtocol()) {
            return smaiData.controlCommandInviteMeshIntercomMusicSharing == 1;
        } else if (type == 1) {
            return atData.isMeshMusicSharingPossible();
        } else {
            return false;
        }
    }

    public void changeMeshIntercomStatus() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            if (smaiData.controlCommandSwitchMeshIntercom == 1) {
                // This uses the progressHandler field, not
                // SenaNeoProgressHandler.getSenaNeoHandler(), so the field must be set before the
                // call.
                progressHandler.triggerHandler(1001, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 216;
                smaiData.writeData(216);
            }
        } else {
            if (atData.isMeshIntercomOn()) {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(1001, null);
                atData.threadConnect.write(1050);
            } else {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(1001, null);
                atData.threadConnect.write(1049);
            }
        }
    }

    public boolean getMeshIntercomMicAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchMeshIntercomMic == 1;
        } else {
            return getActionEnabled();
        }
    }

    public boolean getMeshIntercomChannelAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSetMeshIntercomOpenMeshChannel == 1;
        } else {
            return getActionEnabled();
        }
    }

    public void changeMeshIntercomMicStatus() {
        if (isSMAIProtocol()) {
            if (smaiData.controlCommandSwitchMeshIntercomMic == 1) {
                // This uses the progressHandler field, like changeMeshIntercomStatus, so it must
                // be non-null here.
                progressHandler.triggerHandler(1001, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 218;
                smaiData.writeData(218);
            }
        } else {
            // Only the value 1 sends 1058. Every other value, including 0 and 2, sends 1059.
            if (atData.meshIntercomMic == 1) {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(1001, null);
                atData.threadConnect.write(1058);
            } else {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(1001, null);
                atData.threadConnect.write(1059);
            }
        }
    }

}
