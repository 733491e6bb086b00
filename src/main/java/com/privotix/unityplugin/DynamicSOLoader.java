/*
 * Copies native libraries and Unity IL2CPP data from three places into app-private or persistent
 * storage: the APK assets, the app's native library directory, or a writable download folder. It
 * also loads shared objects from that storage with System.load. The architecture passed to
 * SetCPUArchitecture is kept in a static field and picks the per-ABI folder that the SO path
 * helpers build, so it must be set before those paths are used; the IL2CPP helpers ask
 * DeviceEnvironment.NativeGetCPUArchitecture instead. CopySOToApplib, CopySOToReadWrite and LoadSO
 * first store the activity in a shared static that GetApplibDirectory needs. CopySOToApplib and
 * LoadSO prefer a downloaded copy over the packaged one. CheckIfCopyUnityIL2CPPAssets copies asset
 * trees once per marker file.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.muf.sdk.SDKReportClient;
import com.muf.sdk.Utile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class DynamicSOLoader {
    private static String TAG = "MobaGame-DynamicSOLoader";
    /**
     * Set only by CopySOToApplib, CopySOToReadWrite and LoadSO; GetApplibDirectory dereferences it
     * outside any try block, so GetApplibPath and GetApplibDirectory must not be called before one
     * of those entry points has run.
     */
    private static Activity mCurrentActivity = null;
    /**
     * Public so callers can read how far CopySOToApplib got. It is reset to 0, then set to 1
     * (download copy found), 10 (APK copy found) or 100 (neither found), and the download path
     * then sets 2 and 3 on its way down. For example, after a download-folder attempt the value
     * reads 3 whether or not the copy succeeded, because CopyDynamicDownloadFolderSO2Applib writes
     * 2 and CopySdcardFile then writes 3.
     */
    public static int m_iCopySoToApplibErrorCode = 0;

    private enum CPUArchitecture {
        ARCH_UNKNOWN,
        ARCH_X86,
        ARCH_ARMV7,
        ARCH_ARMV64
    };
    /**
     * Starts unknown, and in that state GetPrefixFolderNameByPlatform returns an empty string.
     * GetAPKSOPath("libfoo") would then give "comlibslibfoo.bytes", with no ABI folder and no
     * separator.
     */
    private static CPUArchitecture mStaticCPUArchitecture = CPUArchitecture.ARCH_UNKNOWN;

    /**
     * Maps 1, 2 and 3 to x86, armv7 and arm64, and returns true for those three values. Any other
     * value logs an error, returns false and leaves the previously stored architecture unchanged.
     */
    public static boolean SetCPUArchitecture(int arch) {
        if(arch == 1) {
            if(Utile.isDebug())
                Utile.LogDebug(TAG, "Setup cpu architecture: x86");
            mStaticCPUArchitecture = CPUArchitecture.ARCH_X86;
            return true;
        } else if (arch == 2) {
            if(Utile.isDebug())
                Utile.LogDebug(TAG, "Setup cpu architecture: armv7");
            mStaticCPUArchitecture = CPUArchitecture.ARCH_ARMV7;
            return true;
        } else if (arch == 3) {
            if(Utile.isDebug())
                Utile.LogDebug(TAG, "Setup cpu architecture: armv64");
            mStaticCPUArchitecture = CPUArchitecture.ARCH_ARMV64;
            return true;
        } else {
            if (Utile.isDebug())
                Utile.LogError(TAG, "Setup wrong architecture :"+arch);
        }
        return false;
    }

    /**
     * Inverse of SetCPUArchitecture: returns 1, 2 or 3 for the stored architecture and 0 while it
     * is still unknown, so a value set with SetCPUArchitecture(3) reads back as 3.
     */
    public static int GetCPUArchitecture() {
        if(mStaticCPUArchitecture == CPUArchitecture.ARCH_X86) {
            return 1;
        } else if (mStaticCPUArchitecture == CPUArchitecture.ARCH_ARMV7) {
            return 2;
        } else if (mStaticCPUArchitecture == CPUArchitecture.ARCH_ARMV64) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Returns false both when the file is absent and when building or checking the File throws,
     * for instance on a null path, so callers cannot tell the two cases apart.
     */
    private static boolean IsFileExists(String filePath) {
        boolean exists = false;
        try {
            File file = new File(filePath);
            exists = file.exists();
            if (!exists) {
                if (Utile.isDebug())
                    Utile.LogError("Check File Failed: " + filePath);
                return false;
            } else {
                if (Utile.isDebug())
                    Utile.LogDebug("File IS OK " + filePath);
                return true;
            }
        } catch (Throwable ex) {
            if (Utile.isDebug())
                Utile.LogError(TAG, "7:" + ex.toString());
            return false;
        }
    }

    /**
     * Tries the MD5-aware copy first, and falls back to DirectoryUtil.CopyFile only when that
     * returns false. The result is true if either step succeeds. A failure in the fallback is
     * logged in debug builds and always sent through SDKReportClient.
     */
    public static boolean CopySdcardFile(String pathFrom, String pathTo) {
    	// Sets the shared status code before copying; CopySdcardFileWithMD5 writes the same value
    	// again.
    	m_iCopySoToApplibErrorCode = 3;
    	boolean rc = CopySdcardFileWithMD5(pathFrom, pathTo);
    	if(!rc) {
    		try
            {
    			long startTs = System.currentTimeMillis();
    			DirectoryUtil.CopyFile(new File(pathFrom), new File(pathTo));
    			rc = true;
    			long elapsedMs = System.currentTimeMillis() - startTs;
    			if(Utile.isDebug()) {
    				Utile.LogDebug("CopySdcardFile, elapsed time: " + elapsedMs + " milliseconds, " + pathFrom + " TO " + pathTo);
    			}
            }
            catch(Throwable ex)
            {
            	String exString = "CopySdcardFile, Throwable:" + ex.toString();
            	if(Utile.isDebug())
                	Utile.LogError(TAG, exString);
                SDKReportClient.SendError(exString);
            }
    	}
        return rc;
    }

    //返回是否成功复制了
    public static boolean CopySdcardFileWithMD5(String pathFrom, String pathTo) {
        m_iCopySoToApplibErrorCode = 3;
        boolean rc = false;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try
        {
            String fromFileMD5 = null;
            String lastCopyFileMD5 = null;
            boolean needCopyFile = true;
            long startTs = System.currentTimeMillis();
            try {
                //如果目标文件存在，获取该文件最近一次复制时刻的MD5
                File fileTo = new File(pathTo);
                // The stored digest is consulted only when the target already exists; otherwise
                // needCopyFile stays true and the source is copied.
                if(fileTo.exists()) {
                	//根据目标文件名的MD5值作为键值存储最近复制的MD5值，虽然必定有一定冲突概率，但应该不足为虑
                    lastCopyFileMD5 = Utile.readFromFile(null, Utile.MD5(pathTo) + "_lastCopyFileMD5");
	                long elapsedMs = System.currentTimeMillis() - startTs;
		            if(Utile.isDebug())
		            	Utile.LogDebug("CopySdcardFileWithMD5, md5 elapsed time: " + elapsedMs + " milliseconds, lastCopyFileMD5: " + lastCopyFileMD5 + ", " + pathTo);
		            // A stored value is trusted only if it has 32 characters, the length of a hex
		            // MD5 digest. Anything else, including null, forces a full copy.
		            if(lastCopyFileMD5 != null && lastCopyFileMD5.length() == 32) {
	                	startTs = System.currentTimeMillis();
			            // Buffer of 1000 * 1024 = 1,024,000 bytes, passed to Utile.FileMD5 for
			            // hashing the source.
			            byte[] buffer = new byte[1000 * 1024];
			            //如果源文件的MD5和本应用上次复制时相同，则不需要复制了
	                    fromFileMD5 = Utile.FileMD5(pathFrom, buffer);
	                    if (fromFileMD5 != null && fromFileMD5.isEmpty() == false) {
	                    	// Both digests are compared in lowercase, so a stored uppercase hex
	                    	// string still matches.
	                    	fromFileMD5 = fromFileMD5.toLowerCase();
			                if(fromFileMD5.contentEquals(lastCopyFileMD5.toLowerCase()))
			                    needCopyFile = false;
			                elapsedMs = System.currentTimeMillis() - startTs;
			                Log.d(TAG, "CopySdcardFileWithMD5, md5 elapsed time: "+elapsedMs+" milliseconds, fromFileMD5: " + fromFileMD5 + ", " + pathFrom);
	                    }
	                }
                }
            } catch (Throwable e1) {
            }

            // The timer is restarted here so the final log measures only the copy and the size
            // check.
            startTs = System.currentTimeMillis();
            if(needCopyFile) {
	            inStream = new FileInputStream(pathFrom);
	            // Opening a FileOutputStream truncates any existing target before the new bytes
	            // are written.
	            outStream = new FileOutputStream(pathTo);
	            byte[] buffer = new byte[1000 * 1024];
	            int length;
	            MessageDigest messagedigest = null;
	            long calcMsgDigestCost = 0;
	            // Each chunk is written and then fed to the digest from the same buffer slice, so
	            // the recorded MD5 describes exactly the bytes written to the target. The digest
	            // object is created lazily on the first chunk, so an empty source produces no
	            // digest and no record.
	            while ( (length = inStream.read(buffer)) != -1 )
	            {
	                outStream.write(buffer, 0, length);
	                //计算新复制到目标文件的MD5
	                if(messagedigest == null)
	                	messagedigest = MessageDigest.getInstance("MD5");
	                if(messagedigest != null) {
	                	try
	                	{
	                		long costStartTs = System.currentTimeMillis();
	                		messagedigest.update(buffer, 0, length);
	                		calcMsgDigestCost += System.currentTimeMillis() - costStartTs;
	                	}
	                	catch(Throwable err) {
	                		
	                	}
	                }
	            }
	            // Flush and the two closes are wrapped separately so that a failure in one does
	            // not skip the others.
	            try {
	                outStream.flush();
	            } catch (Throwable e) {
	
	            }
	            try {
	                outStream.close();
	            } catch (Throwable e) {
	
	            }
	            try {
	                inStream.close();
	            } catch (Throwable e) {
	
	            }
	            // Persists the lowercase hex digest under the per-target key for the next call's
	            // skip check. If this write fails, the next call finds no valid record and simply
	            // copies again.
	            if(messagedigest != null) {
	            	try
	            	{
	            		String calcFileMd5Value = Utile.toHexString(messagedigest.digest()).toLowerCase();
	            		Utile.writeToFile(null, Utile.MD5(pathTo) + "_lastCopyFileMD5", calcFileMd5Value);
	            		Log.d(TAG, "CopySdcardFileWithMD5, md5 elapsed time: "+calcMsgDigestCost+" milliseconds, md5: " + calcFileMd5Value + ", " + pathTo);
	            	}
	            	catch(Throwable err) {
	            		
	            	}
	            }
            }
            File fromFile = new File(pathFrom);
            File toFile = new File(pathTo);
            // The length comparison runs even when the copy was skipped. If the target was
            // truncated after the last copy, its size no longer matches, the result is false, and
            // CopySdcardFile falls back to its own full copy.
            if(fromFile.length() == toFile.length())
                rc = true;
            else
                rc = false;
            
            long elapsedMs = System.currentTimeMillis() - startTs;
            Log.d(TAG, "CopySdcardFileWithMD5, elapsed time: "+elapsedMs+" milliseconds, result: "+rc+", FROM " + pathFrom + " TO " + pathTo);
        }
        catch(Throwable ex )
        {
            if(Utile.isDebug())
                Utile.LogError(TAG, "6:" + ex.toString());
            SDKReportClient.SendError("CopySdcardFileWithMD5 EX:" + ex.toString());
            try {
                if(outStream != null)
                    outStream.close();
            } catch (Throwable e) {
            }
            try {
                if(inStream != null)
                    inStream.close();
            } catch (Throwable e) {
            }
        }
        return rc;
    }

    /**
     * Returns the ABI folder wrapped in slashes, such as "/arm64-v8a/", ready to be placed between
     * "comlibs" and the library name; it returns "" when the architecture is unknown.
     */
    private static String GetPrefixFolderNameByPlatform() {
        String strPrefix = "";
        if(mStaticCPUArchitecture == CPUArchitecture.ARCH_X86) {
            strPrefix = "/x86/";
        }
        else if(mStaticCPUArchitecture == CPUArchitecture.ARCH_ARMV7) {
            strPrefix = "/armeabi-v7a/";
        }
        else if(mStaticCPUArchitecture == CPUArchitecture.ARCH_ARMV64) {
            strPrefix = "/arm64-v8a/";
        }
        else {
            Log.e(TAG, "GetPrefixFolderNameByPlatform, unkown cpu architecture");
        }
        return strPrefix;
    }

    //获取指定库在文件系统中的全路径
    public static File GetLibFile(Context curContext, String libName) {
        File targetLibFile = null;
        try
        {
            ApplicationInfo appInfo = curContext.getApplicationContext().getApplicationInfo();
            if(appInfo != null) {
                String nativeLibraryDir;
                //nativeLibraryDir is only available above API level 8
                if (Build.VERSION.SDK_INT > 8) {
                    nativeLibraryDir = appInfo.nativeLibraryDir;
                }
                else {
                    nativeLibraryDir = "/data/data/" + appInfo.packageName + "/lib/";
                }

                if(nativeLibraryDir != null && nativeLibraryDir.isEmpty() == false) {
                    File libFile = new File(nativeLibraryDir, libName);
                    if(libFile.exists()) {
                        targetLibFile = libFile;
                    }
                    else {
                        SDKReportClient.SendError("GetLibFile, " + libName +" is not exists in path: " + libFile.getAbsolutePath());
                    }
                }
                else {
                    SDKReportClient.SendError("GetLibFile, nativeLibraryDir is null or empty");
                }
            }
            else {
                SDKReportClient.SendError("GetLibFile, applicationInfo is null");
            }
        }
        catch(Throwable ex) {
            if (Utile.isDebug())
                Utile.LogWarn(TAG, "GetLibFile, Throwable: " + ex.toString());
            SDKReportClient.SendError("GetLibFile, Throwable: " + ex.toString());
        }
        return targetLibFile;
    }

    /**
     * Reads the architecture from DeviceEnvironment rather than from the static field, so it works
     * even when SetCPUArchitecture was never called. It returns "" for an unknown value or on
     * exception, in which case the caller's path ends at "comlibs".
     */
    public static String GetLogicFileSubPath() {
        String logicSubPath = "";
        try {
            int cpuArch = DeviceEnvironment.NativeGetCPUArchitecture();
            if(cpuArch == 1) {
                logicSubPath = "/x86/liblogic.bytes";
            }
            else if(cpuArch == 2) {
                logicSubPath = "/armeabi-v7a/liblogic.bytes";
            }
            else if(cpuArch == 3) {
                logicSubPath = "/arm64-v8a/liblogic.bytes";
            }
            else {
                Log.e(TAG, "GetLogicFileSubPath, unkown cpu architecture");
            }
        }
        catch(Throwable ex) {
            Log.e(TAG, "GetLogicFileSubPath, Throwable: " + ex.toString());
        }
        return logicSubPath;
    }

    /**
     * Same architecture lookup as GetLogicFileSubPath, but it yields the bare SymbolMap file name,
     * or "" when unknown.
     */
    public static String GetSymbolMapFileName() {
        String symbolLibName = "";
        try {
            int cpuArch = DeviceEnvironment.NativeGetCPUArchitecture();
            if(cpuArch == 1) {
                symbolLibName = "SymbolMap-x86";
            }
            else if(cpuArch == 2) {
                symbolLibName = "SymbolMap-ARMv7";
            }
            else if(cpuArch == 3) {
                symbolLibName = "SymbolMap-ARM64";
            }
            else {
                Log.e(TAG, "GetSymbolMapFileName, unkown cpu architecture");
            }
        }
        catch(Throwable ex) {
            Log.e(TAG, "GetSymbolMapFileName, Throwable: " + ex.toString());
        }
        return symbolLibName;
    }

    /**
     * When liblogic.so and libsymbolmap.so are present in the native library directory, copies
     * them to the persistent-data locations used by the asset layout. The destinations are
     * comlibs/<abi>/liblogic.bytes and UnityData/Managed/SymbolMap-<arch>. The two libraries are
     * handled independently, so a missing or failing one does not stop the other.
     */
    public static void CopyUnityIL2CPPLibResources(Context curContext) {
        try {
            String persistentDataPath = DeviceEnvironment.GetPersistentAssetsDataPath();
            //liblogic
            File fromLogicLibFile = GetLibFile(curContext, "liblogic.so");
            if (fromLogicLibFile == null) {
                Log.w(TAG, "CopyUnityIL2CPPLibResources, liblogic.so is null, check if your build is APK(assets/comlibs/{arch}/liblogic.bytes) or AAB(libs/{arch}/liblogic.so) without Resources.dat");
            } else {
                try {
                	// No separator is added after persistentDataPath; with the arm64 sub-path this
                	// becomes persistentDataPath + "comlibs/arm64-v8a/liblogic.bytes".
                	String filePath = persistentDataPath + "comlibs" + GetLogicFileSubPath();
                    Log.d(TAG, "CopyUnityIL2CPPLibResources, from liblogic to filePath: " + filePath);
                    // CopyFile already retries up to ten times; DirectoryUtil.CopyFile is a
                    // second, different copy attempt, and any exception it throws lands in the
                    // catch below.
                    boolean rc = CopyFile(fromLogicLibFile, new File(filePath));
                    if(rc == false)
                    	DirectoryUtil.CopyFile(fromLogicLibFile, new File(filePath));
                } catch (Throwable ex) {
                    Log.e(TAG, "CopyUnityIL2CPPLibResources, liblogic Throwable: " + ex.toString());
                }
            }

            //libsymbolmap
            File fromSymbolMapLibFile = GetLibFile(curContext, "libsymbolmap.so");
            if (fromSymbolMapLibFile == null) {
                Log.w(TAG, "CopyUnityIL2CPPLibResources, libsymbolmap.so is null, check if your build is APK(assets/UnityData/Managed/SymbolMap-{arch}) or AAB(libs/{arch}/libsymbolmap.so) without Resources.dat");
            } else {
                //SymbolMap-x86, SymbolMap-ARMv7, SymbolMap-ARM64
                try {
                	String filePath = persistentDataPath + "UnityData/Managed/" + GetSymbolMapFileName();
                    Log.d(TAG, "CopyUnityIL2CPPLibResources, from libsymbolmap to filePath: " + filePath);
                    boolean rc = CopyFile(fromSymbolMapLibFile, new File(filePath));
                    if(rc == false)
                    	DirectoryUtil.CopyFile(fromSymbolMapLibFile, new File(filePath));
                } catch (Throwable ex) {
                    Log.e(TAG, "CopyUnityIL2CPPLibResources, libsymbolmap Throwable: " + ex.toString());
                }
            }
        }
        catch(Throwable ex) {
            Log.e(TAG, "CopyUnityIL2CPPLibResources, Throwable: " + ex.toString());
        }
    }

    /**
     * Copies with up to ten attempts and stops at the first one whose byte count matches the
     * source size. Each attempt reopens both files, so the target is truncated and rewritten from
     * the start. If reading the source size throws, that attempt still counts as a success.
     */
    public static boolean CopyFile(File fromFile, File toFile) {
    	//如果失败，尝试10次
    	int copyFileTryCount = 10;
    	boolean rc = false;
    	// Post-decrement runs the loop for counter values 10 down to 1, which is ten attempts. The
    	// logged remainingCount is 9 on the first attempt and 0 on the last.
    	while(copyFileTryCount-- > 0) {
	        FileInputStream fosfrom = null;
	        OutputStream fosto = null;
	        try {
	            fosfrom = new FileInputStream(fromFile);
	            fosto = new FileOutputStream(toFile);
	            byte bt[] = new byte[1024 * 16];
	            long toSize = 0;
	            int c;
	            while ((c = fosfrom.read(bt)) != -1) {
	                fosto.write(bt, 0, c);
	                toSize += c;
	            }
	            fosto.flush();
	            rc = true;
	            try {
	                // The source size comes from the open channel and is compared with the bytes
	                // actually written, which catches short reads or writes.
	                long fromSize = fosfrom.getChannel().size();
	                if (toSize != fromSize) {
	                    Log.e(TAG, "CopyFile, toSize: "+toSize+", not match fromSize: "+fromSize+", remainingCount: "+copyFileTryCount);
	                    rc = false;
	                }
	                else {
	                	Log.d(TAG, "CopyFile, toSize: " + toSize + ", fromSize: " + fromSize+", remainingCount: "+copyFileTryCount);
	                }
	            }catch(Throwable ex) {
	                Log.e(TAG, "CopyFile, available Throwable: "+ex.toString());
	            }
	        } catch (Throwable ex) {
	            if(Utile.isDebug()) {
	                Utile.LogError(TAG, "CopyFile, Throwable: " + ex.toString());
	            }
	        }
	        // Both streams are closed at the end of every attempt, successful or not, so no handle
	        // is kept across retries.
	        if (fosto != null) {
	            try {
	                fosto.close();
	            } catch (Throwable ex1) {
	                if(Utile.isDebug())
	                    Utile.LogError(TAG, "CopyFile, close Throwable: " + ex1.toString());
	            }
	        }
	        if (fosfrom != null) {
	            try {
	                fosfrom.close();
	            } catch (Throwable ex) {
	                if(Utile.isDebug())
	                    Utile.LogError(TAG, "CopyFile, close Throwable: " + ex.toString());
	            }
	        }
	        if(rc)
	        	break;
    	}
        return rc;
    }

    /**
     * Returns true only when a copy pass ran and UnityData was copied. It returns false when the
     * marker file exists and forceCopy is false, when UnityData fails, or on any exception. With
     * forceCopy the marker is deleted first, so the whole pass runs again.
     */
    public static boolean CheckIfCopyUnityIL2CPPAssets(Activity activity, boolean forceCopy) {
        try {
            String persistentDataPath = DeviceEnvironment.GetPersistentAssetsDataPath();
            String copyStatusFile = persistentDataPath + "_Copy_IL2CPP_";
            if(true == forceCopy) {
                try {
                    File fstatus = new File(copyStatusFile);
                    if(fstatus.exists())
                       fstatus.delete();
                }
                catch(Throwable ex) {
                    Log.e(TAG, "CheckIfCopyUnityIL2CPPAssets, delete Throwable:" + ex.toString());
                }
            }
            File informAndroidFile = new File(copyStatusFile);
            if(false == informAndroidFile.exists() || true == forceCopy) {
                // UnityData is the only required tree, and its failure aborts before the marker is
                // written, so the next call tries again.
                if(CopyAllAssets(activity, "UnityData") == false) {
                    Log.e(TAG, "Copy UnityData failed, check if your build contains Resources.dat");
                    return false;
                }
                // Failures of comlibs and of the four single .unity3d assets below are only
                // logged, and the marker is still written, so those copies are not retried later
                // unless forceCopy is set.
                if(CopyAllAssets(activity, "comlibs") == false) {
                    Log.w(TAG, "Copy comlibs failed, check if your build is APK(assets/comlibs/{arch}/liblogic.bytes) or AAB(libs/{arch}/liblogic.so) without Resources.dat");
                }
                if(Utils.CopyAsset(activity.getAssets(), "lua/logic.unity3d",
                        DeviceEnvironment.GetPersistentAssetsDataPath() + "lua", "logic.unity3d") == false) {
                    Log.e(TAG, "Copy lua/logic.unity3d failed");
                }
                if(Utils.CopyAsset(activity.getAssets(), "Document/Document.unity3d",
                        DeviceEnvironment.GetPersistentAssetsDataPath() + "Document", "Document.unity3d") == false) {
                    Log.e(TAG, "Copy Document/Document.unity3d failed");
                }
                if(Utils.CopyAsset(activity.getAssets(), "init.unity3d",
                        DeviceEnvironment.GetPersistentAssetsDataPath(), "init.unity3d") == false) {
                    Log.e(TAG, "Copy init.unity3d failed");
                }
                if(Utils.CopyAsset(activity.getAssets(), "BytesData/Bytes.unity3d",
                        DeviceEnvironment.GetPersistentAssetsDataPath() + "BytesData", "Bytes.unity3d") == false) {
                    Log.e(TAG, "Copy BytesData/Bytes.unity3d failed");
                }

                try {
                    File fInform = new File(copyStatusFile);
                    // Only the marker's existence is checked at the top of this method; the single
                    // byte appended here just gives the file content.
                    fInform.createNewFile();
                    try (FileOutputStream os = new FileOutputStream(fInform, true)) {
                        os.write(1);
                        os.flush();
                    }
                }
                catch(Throwable ex) {
                    Log.e(TAG, "CopyUnityIL2CPPAssets, write, Throwable:" + ex.toString());
                }
                return true;
            }
        }
        catch(Throwable ex) {
            Log.e(TAG, "CopyUnityIL2CPPAssets, Throwable:" + ex.toString());
        }
        return false;
    }

    /**
     * Recursively mirrors an asset path into persistent data. AssetManager.list returning an empty
     * array is taken to mean a file, which is copied with up to ten CopySingleFile attempts. A
     * non-empty array is taken as a folder: it is created and each child is recursed into. The
     * first failing child makes the whole tree return false.
     */
    private static boolean CopyAllAssets(Activity activity, String assetPath) {
        boolean bRt = true;
        AssetManager assetManager = activity.getAssets();
        String[] files;
        try {
            files = assetManager.list(assetPath);
            // A path that does not exist in the assets also lists as empty, so a missing
            // "UnityData" is tried as a file, fails to open ten times and returns false.
            if (files.length == 0) {//说明这是个文件  
                int tryCountRemain = 10;
                boolean copyFileSuccessful = false;
                while (tryCountRemain-- > 0) {
                    copyFileSuccessful = CopySingleFile(activity, assetPath);
                    if (copyFileSuccessful)
                        break;
                }
                if (!copyFileSuccessful)
                    return false;
            } else {//说明这是文件夹  
                String persistentDataPath = DeviceEnvironment.GetPersistentAssetsDataPath();
                String pathKey = persistentDataPath + "/" + assetPath;
                File fileDir = new File(pathKey);
                // mkdir creates a single level only; parents exist because the recursion creates
                // each folder before descending into it.
                if (!fileDir.exists())
                    fileDir.mkdir();
                for (int i = 0; i < files.length; i++) {
                    String fileName = assetPath + "/" + files[i];
                    if (!CopyAllAssets(activity, fileName))
                        return false;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "CopyAllAssets, IOException: " + e.toString());
            return false;
        }
        return bRt;
    }

    /**
     * Copies one asset file to the same relative path under persistent data, replacing any
     * previous copy. It compares the bytes written with inputStream.available() read right after
     * opening, and deletes the output on a mismatch so no partial file is left. It returns false
     * on a mismatch or any exception, which lets CopyAllAssets retry.
     */
    private static boolean CopySingleFile(Activity activity, String assetPath) {
        boolean bRt = false;
        InputStream inputStream = null;
        OutputStream fosto = null;
        try {
            int fileSize = 0;
            inputStream = activity.getAssets().open(assetPath);
            if (inputStream == null)
                return bRt;
            fileSize = inputStream.available();
            String persistentDataPath = DeviceEnvironment.GetPersistentAssetsDataPath();
            String outFileName = persistentDataPath + "/" + assetPath;
            try {
                File outFile = new File(outFileName);
                if (outFile.exists())
                    outFile.delete();
            } catch (Throwable ex) {
                Log.e(TAG, "CopySingleFile, delete Throwable1: " + ex.toString());
            }
            fosto = new FileOutputStream(outFileName);
            int currentFileSize = 0;
            byte bt[] = new byte[1024 * 500];
            int c;
            while ((c = inputStream.read(bt)) != -1) {
                fosto.write(bt, 0, c);
                currentFileSize += c;
            }
            // Input is closed and nulled here so the cleanup below does not close it a second
            // time.
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            fosto.flush();
            fosto.close();
            if (currentFileSize != fileSize) {
                Log.e(TAG, "CopySingleFile, !!Size not match!!" + currentFileSize + " : " + fileSize + ", file: " + assetPath);
                //删除没有拷贝完成的文件
                try {
                    File fErrorFile = new File(outFileName);
                    if (fErrorFile.exists())
                        fErrorFile.delete();
                } catch (Throwable ex) {
                    Log.e(TAG, "CopySingleFile, delete Throwable2: " + ex.toString());
                }
            } else {
                bRt = true;
                if (Utile.isDebug())
                    Log.d(TAG, "CopySingleFile, size: " + currentFileSize + " : " + fileSize + ", file: " + assetPath);
            }
        } catch (Throwable ex) {
            // Guards the log message in case the asset path is null.
            String assetPath2 = (assetPath == null ? "" : assetPath);
            Log.e(TAG, "CopySingleFile, target: " + assetPath2 + ", Throwable: " + ex.toString());
        }
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (Throwable ex) {
                Log.e(TAG, "CopySingleFile, close, Throwable: " + ex.toString());
            }
        }
        if (fosto != null) {
            try {
                fosto.close();
            } catch (Throwable ex) {
                Log.e(TAG, "CopySingleFile, close, Throwable: " + ex.toString());
            }
        }
        return bRt;
    }

    /**
     * Relative asset path of a packaged library; for example, libname "libfoo" on arm64 gives
     * "comlibs/arm64-v8a/libfoo.bytes".
     */
    private static String GetAPKSOPath(String libname) {
        return "comlibs" + GetPrefixFolderNameByPlatform() + libname + ".bytes";
    }

    /**
     * Uses the same comlibs/<abi>/<name>.bytes layout as GetAPKSOPath, placed under persistent
     * data. That is why CopyAPKSO2ReadWrite writes exactly where HasSOInDynamicDownloadFolder
     * looks.
     */
    private static String GetDynamicDownloadFolderPath(String libname) {
        return DeviceEnvironment.GetPersistentAssetsDataPath() + "comlibs" + GetPrefixFolderNameByPlatform() + libname + ".bytes";
    }

    /**
     * Every miss is reported through SDKReportClient, including when the caller goes on to find
     * the library in the APK.
     */
    private static boolean HasSOInDynamicDownloadFolder(String libname)
    {
        try
        {
            String soLibPath = GetDynamicDownloadFolderPath(libname);
            if(Utile.isDebug())
                Utile.LogDebug(TAG, "check:" + soLibPath);
            boolean fileExist = IsFileExists(soLibPath);
            if(!fileExist)
                SDKReportClient.SendError("Can't find so:" + soLibPath);
            return fileExist;
        }
        catch(Throwable ex)
        {
            if (Utile.isDebug())
                Utile.LogError(TAG, "5:"+ex.toString());
            SDKReportClient.SendError("HasSOInDynamicDownloadFolder EX:" + ex.toString());
        }
        return false;
    }

    /**
     * Copies the downloaded library to the private library path through CopySdcardFile, so the MD5
     * skip and the fallback copy both apply. The status code set here is overwritten with 3 by
     * CopySdcardFile.
     */
    private static boolean CopyDynamicDownloadFolderSO2Applib(String libname)
    {
        try
        {
        	m_iCopySoToApplibErrorCode = 2;
            if(Utile.isDebug())
                Utile.LogDebug("Copy " + libname + " Start");
            String pathFrom = GetDynamicDownloadFolderPath(libname);
            String pathTo = GetApplibPath(libname);
            if(Utile.isDebug())
                Utile.LogDebug(pathFrom + " TO1 " + pathTo);
            return CopySdcardFile(pathFrom, pathTo);
        }
        catch(Throwable ex)
        {
            if (Utile.isDebug())
                Utile.LogError(TAG, "4:"+ex.toString());
            SDKReportClient.SendError("CopyDynamicDownloadFolderSO2Applib EX:" + ex.toString());
        }
        return false;
    }

    /**
     * Checks the relative asset path through FileUtile, not the file system.
     */
    private static boolean HasSOInAPK(String libname)
    {
        String soLibPath = GetAPKSOPath(libname);
        if(Utile.isDebug())
            Utile.LogDebug(TAG, "check apk:" + soLibPath);
        return FileUtile.IsFileExist(soLibPath);
    }

    /**
     * Reads the whole packaged file into memory through FileUtile.ReadFile and writes it in one
     * call, truncating any existing target. Any failure returns false and is logged only in debug
     * builds; the callers do the reporting.
     */
    private static boolean CopyAPKSO2ApplibWithPath(String libname, String pathTo)
    {
        try
        {
            String pathFrom = GetAPKSOPath(libname);
            byte[] buffer = FileUtile.ReadFile(pathFrom);
            try (FileOutputStream fos = new FileOutputStream(pathTo)) {
                fos.write(buffer);
                fos.flush();
            }
            return true;
        }
        catch(Throwable ex)
        {
            if (Utile.isDebug())
                Utile.LogError(TAG, "3:"+ex.toString());
        }
        return false;
    }

    /**
     * Writes the packaged library into the download-folder path. The comlibs/<abi> folder is not
     * created here, so it must already exist or opening the output stream throws and this returns
     * false.
     */
    private static boolean CopyAPKSO2ReadWrite(String libname)
    {
        try
        {
        	String filePath = GetDynamicDownloadFolderPath(libname);
            return CopyAPKSO2ApplibWithPath(libname, filePath);
        }
        catch(Throwable ex)
        {
            if (Utile.isDebug())
                Utile.LogError(TAG, "3:"+ex.toString());
            SDKReportClient.SendError("CopyAPKSO2Applib EX:" + ex.toString());
        }
        return false;
    }
    
    private static boolean CopyAPKSO2Applib(String libname)
    {
        try
        {
            return CopyAPKSO2ApplibWithPath(libname, GetApplibPath(libname));
        }
        catch(Throwable ex)
        {
            if (Utile.isDebug())
                Utile.LogError(TAG, "3:"+ex.toString());
            SDKReportClient.SendError("CopyAPKSO2Applib EX:" + ex.toString());
        }
        return false;
    }

    /**
     * Loads the private copy by absolute path, which System.load requires and GetApplibPath
     * supplies through getAbsolutePath. A missing file returns false; link errors such as
     * UnsatisfiedLinkError are caught as Throwable and also return false.
     */
    private static boolean LoadSOInApplib(String libname)
    {
        try
        {
            String filePath = GetApplibPath(libname);
            if(!IsFileExists(filePath))
            {
                if(Utile.isDebug())
                    Utile.LogError(TAG, "Can't find so at path " + filePath);
                return false;
            }
            System.load(filePath);
            return true;
        }
        catch(Throwable ex)
        {
            if (Utile.isDebug())
                Utile.LogError(TAG, "2:"+ex.toString());
        }
        return false;
    }

    /**
     * Called by LoadSO right after loading, so the private copy exists only for the load. Each
     * LoadSO call copies the library again before loading it.
     */
    private static void DeleteApplib(String libname)
    {
        try
        {
            String filePath = GetApplibPath(libname);
            File fLibB = new File(filePath);
            if(fLibB.exists())
                fLibB.delete();
        }
        catch(Throwable ex)
        {
            if (Utile.isDebug())
                Utile.LogError(TAG, "22:"+ex.toString());
        }
    }

    /**
     * Uses the private "libs" directory from getDir, which getDir creates when needed. It falls
     * back to "lib" only if that path neither exists nor can be made. If both fail, it still
     * returns the first path.
     */
    public static String GetApplibDirectory()
    {
        String strTEMP = "";

        //得到内置工作目录（ /data/data/<当前应用的报名>/...），保存基础包下的so文件
        File libdirBase=mCurrentActivity.getDir("libs", Context.MODE_PRIVATE);
        strTEMP=libdirBase.getAbsolutePath();

        try
        {
            File pathB=new File(strTEMP);
            if(pathB.exists())
                return strTEMP;
            if(pathB.mkdir())
                return strTEMP;
            else
            {
                File libdirBase2=mCurrentActivity.getDir("lib", Context.MODE_PRIVATE);
                String strTEMP2=libdirBase2.getAbsolutePath();

                File pathB2=new File(strTEMP2);
                if(pathB2.exists())
                    return strTEMP2;
                if(pathB2.mkdir())
                    return strTEMP2;
            }
        }
        catch(Exception e) {/* ignore */}

        return strTEMP;
    }
    /**
     * Builds <applib dir>/<libname>.so; for example, libname "libfoo" becomes ".../libfoo.so".
     */
    public static String GetApplibPath(String libname)
    {
        String filePath=GetApplibDirectory();
        filePath+="/";
        filePath+=libname;
        filePath+=".so";
        return filePath;
    }

    /**
     * Returns the result of the chosen copy, with the download folder tried before the APK. It
     * returns false with status 100 when neither holds the library, and false after reporting when
     * an exception escapes.
     */
    public static boolean CopySOToApplib(String libname, Activity currentActivity)
    {
    	m_iCopySoToApplibErrorCode = 0;
        try
        {
            mCurrentActivity = currentActivity;
            if(HasSOInDynamicDownloadFolder(libname))
            {
            	m_iCopySoToApplibErrorCode = 1;
                if(Utile.isDebug())
                    Utile.LogDebug(TAG, "dynamic load .so from RW folder");
                //拷贝读写目录中的so
                return CopyDynamicDownloadFolderSO2Applib(libname);
            }
            else
            {
                if(HasSOInAPK(libname))
                {
                	m_iCopySoToApplibErrorCode = 10;
                    if(Utile.isDebug())
                        Utile.LogDebug(TAG, "dynamic load .so from APK folder");
                    //拷贝APK中的so
                    return CopyAPKSO2Applib(libname);
                }
                else
                {
                	m_iCopySoToApplibErrorCode = 100;
                }
            }
        }
        catch(Throwable ex)
        {
            if (Utile.isDebug())
                Utile.LogError(TAG, "1:"+ex.toString());
            SDKReportClient.SendError("CopySOToApplib EX:" + ex.toString());
        }
        Utile.LogError(TAG, "Can't find SO " + libname);
        return false;
    }

    /**
     * Only the APK copy is considered here: the packaged library is written to the download-folder
     * path, which later CopySOToApplib and LoadSO calls check first.
     */
    public static boolean CopySOToReadWrite(String libname, Activity currentActivity)
    {
        try
        {
            mCurrentActivity = currentActivity;
            if(HasSOInAPK(libname))
            {
            	return CopyAPKSO2ReadWrite(libname);
            }
            else
            {
            	Log.e(TAG, "Don't has SO " + libname);
            	return false;
            }
        }
        catch(Throwable ex)
        {
            if (Utile.isDebug())
                Utile.LogError(TAG, "1:"+ex.toString());
            SDKReportClient.SendError("CopySOToApplib EX:" + ex.toString());
        }
        Utile.LogError(TAG, "Can't find SO " + libname);
        return false;
    }
    /**
     * Copies the library into private storage from the download folder, or else from the APK, then
     * loads it and deletes the copy. The copy result is not checked: LoadSOInApplib decides by
     * whether the file exists. The method returns nothing, so callers cannot see whether the load
     * worked.
     */
    public static void LoadSO(String libname, Activity currentActivity)
    {
        try
        {
            mCurrentActivity = currentActivity;
            if(HasSOInDynamicDownloadFolder(libname))
            {
                if(Utile.isDebug())
                    Utile.LogDebug(TAG, "dynamic load .so from RW folder");
                //拷贝读写目录中的so
                CopyDynamicDownloadFolderSO2Applib(libname);
            }
            else
            {
                if(HasSOInAPK(libname))
                {
                    if(Utile.isDebug())
                        Utile.LogDebug(TAG, "dynamic load .so from APK folder");
                    //拷贝APK中的so
                    CopyAPKSO2Applib(libname);
                }
                else
                {
                    if(Utile.isDebug())
                        Utile.LogError(TAG, "Can't find SO " + libname);
                    return;
                }
            }
            //加载应用私有库目录下的so
            LoadSOInApplib(libname);
            //删除应用私有库目录下的so
            DeleteApplib(libname);
        }
        catch(Throwable ex)
        {
        	// Logged unconditionally, unlike most handlers here, which log only in debug builds.
        	Log.e(TAG, "1:"+ex.toString());
        }
    }
}
