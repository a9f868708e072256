/*
 * Validates a firmware package header and selects the blocks to flash. parseData checks a cookie
 * at offset 24, checks a product id at offset 28 against the selected product, reads the block
 * count and then parses each 312-byte block record. Blocks the device needs are kept only if they
 * are not older than the product's latest version and their MD5 matches. Each failure fires
 * HANDLER_FIRMWARE_UPDATE_FAILURE. On success the kept blocks are sorted by type, their count is
 * stored in otaSize and HANDLER_UPDATE_FRAGMENT is fired.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SenaNeoFWData
{
    public static final int SIZE_OF_DIGEST = 16;
    public static final int SIZE_OF_RESERVED = 128;
    public static final int SIZE_OF_LONG = 4;
    public static final int SIZE_OF_VERSION = (SIZE_OF_LONG * 6);
    public static final int SIZE_OF_BLOCK_V1 = 32;
    public static final int SIZE_OF_BLOCK_V2 = 312;
    public static final String COOKIE = "E6C52819";

    public String v2Cookie;
    public String productId;
    public int numOfBlocks;
    public ArrayList<SenaNeoFWBlock> blocks;

    SenaNeoFWData()
    {
        initialized();
    }

    public void initialized()
    {
        productId = "";
        numOfBlocks = 0;
        v2Cookie = "";
        blocks = new ArrayList<SenaNeoFWBlock>();
    }

    public void parseData(byte[] data)
    {
        int cookieIndex = 24;
        // Bytes are printed from 27 down to 24, so the little-endian 32-bit word at offset 24
        // reads as hex and can be matched against COOKIE.
        v2Cookie = String.format("%02X%02X%02X%02X", data[cookieIndex+3] & 0xFF, data[cookieIndex+2] & 0xFF, data[cookieIndex+1] & 0xFF, data[cookieIndex+0] & 0xFF);

        if (!v2Cookie.equals(COOKIE))
        {
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE, null);
            return ;
        }

        cookieIndex = 28;
        // The product id is the 16-bit little-endian value at bytes 28 and 29, printed as four hex
        // digits. It is compared with the first product ID of the selected product.
        productId = String.format("%02X%02X", data[cookieIndex+1] & 0xFF, data[cookieIndex+0] & 0xFF);
        if (!productId.equals(SenaNeoData.getData().senaProducts.get(SenaNeoData.getData().indexSenaProduct).productIDs.get(0)))
        {
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE, null);
            return ;
        }

        int startIndex = 36;
        cookieIndex = startIndex - 4;
        // Only the low four bits of byte 32 count, so a package holds at most 15 blocks.
        numOfBlocks = data[cookieIndex+0] & 0xF;

        // Skips one 32-byte V1 record per block. For example, 3 blocks put the first V2 record at
        // 36 + 96 = 132 and require at least 132 + 936 = 1068 bytes.
        startIndex += (numOfBlocks * SIZE_OF_BLOCK_V1);
        if (data.length < startIndex + numOfBlocks * SIZE_OF_BLOCK_V2)
        {
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE, null);
            return ;
        }

        // A fresh list is made for each parse, so blocks from an earlier package are dropped.
        blocks = new ArrayList<SenaNeoFWBlock>();

        byte[] byteArray = new byte[SIZE_OF_BLOCK_V2];
        SenaNeoFWBlock block;
        for (int i = 0 ; i < numOfBlocks ; i++)
        {
            block = new SenaNeoFWBlock();
            System.arraycopy(data, startIndex, byteArray, 0, SIZE_OF_BLOCK_V2);
            block.parseData(byteArray);
            startIndex += SIZE_OF_BLOCK_V2;
            block.log();

            // Blocks the device does not need are skipped without error. A needed block that is
            // older than the product's latest version, or fails its MD5 check, aborts the whole
            // package and clears blocks.
            if (needToUpdate(block))
            {
                if (compare(block) && block.checkSum())
                {
                    blocks.add(block);
                }
                else
                {
                    blocks.clear();
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE, null);
                    return ;
                }
            }
        }

        // If no needed block was found there is nothing to flash, and this is reported as a
        // failure.
        if (blocks.size() <= 0)
        {
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE, null);
        }
        else
        {
            // Sorts ascending by type, from CAM (0) to BT (4). Collections.sort is stable, so
            // blocks of equal type keep their package order.
            Collections.sort(blocks, new Comparator<SenaNeoFWBlock>()
            {
                @Override
                public int compare(SenaNeoFWBlock lhs, SenaNeoFWBlock rhs)
                {
                    if (lhs.type > rhs.type)
                        return 1;
                    else if (lhs.type < rhs.type)
                        return -1;

                    return 0;
                }
            });

            SenaNeoData.getData().otaSize = blocks.size();
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
        }
    }

    /**
     * Returns true when the device's current version of that component is older than the product's
     * latest, with secondary parts compared. For the VP block, a change of unit language also
     * forces an update. Unknown types return false, so parseData skips such blocks.
     */
    public boolean needToUpdate(SenaNeoFWBlock block)
    {
        boolean result = false;

        SenaNeoData data = SenaNeoData.getData();

        switch (block.type)
        {
            case SenaNeoFWBlock.FW_BLOCK_TYPE_CAM:
                result = data.camVersion.compare(data.senaProducts.get(data.indexSenaProduct).latestCamVersion, true) < 0;
                break ;
            case SenaNeoFWBlock.FW_BLOCK_TYPE_VP:
                result = data.vpVersion.compare(data.senaProducts.get(data.indexSenaProduct).latestVPVersion, true) < 0 || data.unitLanguageType != data.destUnitLanguageType;
                break ;
            case SenaNeoFWBlock.FW_BLOCK_TYPE_MESH:
                result = data.meshVersion.compare(data.senaProducts.get(data.indexSenaProduct).latestMeshVersion, true) < 0;
                break ;
            case SenaNeoFWBlock.FW_BLOCK_TYPE_IM501:
                result = data.im501Version.compare(data.senaProducts.get(data.indexSenaProduct).latestIM501Version, true) < 0;
                break ;
            case SenaNeoFWBlock.FW_BLOCK_TYPE_BT:
                result = data.bluetoothDeviceVersion.compare(data.senaProducts.get(data.indexSenaProduct).latestVersion, true) < 0;
                break ;
        }

        return result;
    }

    /**
     * Returns true when the block's version is at least the product's latest. CAM, VP, mesh and
     * IM501 compare major and minor only, while BT also compares secondary parts. Unknown types
     * return false.
     */
    public boolean compare(SenaNeoFWBlock block)
    {
        boolean result = false;

        SenaNeoData data = SenaNeoData.getData();

        switch (block.type)
        {
            case SenaNeoFWBlock.FW_BLOCK_TYPE_CAM:
                result = block.compare(data.senaProducts.get(data.indexSenaProduct).latestCamVersion) >= 0;
                break ;
            case SenaNeoFWBlock.FW_BLOCK_TYPE_VP:
                result = block.compare(data.senaProducts.get(data.indexSenaProduct).latestVPVersion) >= 0;
                break ;
            case SenaNeoFWBlock.FW_BLOCK_TYPE_MESH:
                result = block.compare(data.senaProducts.get(data.indexSenaProduct).latestMeshVersion) >= 0;
                break ;
            case SenaNeoFWBlock.FW_BLOCK_TYPE_IM501:
                result = block.compare(data.senaProducts.get(data.indexSenaProduct).latestIM501Version) >= 0;
                break ;
            case SenaNeoFWBlock.FW_BLOCK_TYPE_BT:
                result = block.compare(data.senaProducts.get(data.indexSenaProduct).latestVersion, true) >= 0;
                break ;
        }

        return result;
    }
}
