/*
 * Robolectric tests for DynamicSOLoader's handling of native libraries and Unity data in the
 * persistent folder that DeviceEnvironment reports. Most tests launch the game first and then
 * check files on disk, ERROR lines logged under MobaGame-DynamicSOLoader, or libraries mapped into
 * the test process. Tests that change Build.SUPPORTED_ABIS restore it in a finally block, because
 * that static field is shared by every later test in the same run.
 */
package com.privotix.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Jobs 25 to 30: native libraries and Unity data. */
public class DynamicSOLoaderTest extends UnityHarness
{
    /**
     * Writes text to an absolute path, making its folders first and replacing any earlier content.
     */
    private static void write(String path, String text) throws Exception
    {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes());
    }

    /**
     * Collects only ERROR-level entries of the loader's tag, one per line, so an empty string
     * means the loader has logged no error yet.
     */
    private static String errors()
    {
        StringBuilder errors = new StringBuilder();
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobaGame-DynamicSOLoader"))
        {
            errors.append(item.type == Log.ERROR ? item.msg + "\n" : "");
        }
        return errors.toString();
    }

    @Test
    public void loadSOLoadsTheDownloadedLibraryThenDeletesTheCopy_aBrokenOneFailsToLoad() throws Exception
    {
        Activity game = launch();
        ShadowLog.setLoggable("MUF", Log.DEBUG);
        // Code 1 goes with the comlibs/x86 folder used below, as in DeviceEnvironment's numbering.
        DynamicSOLoader.SetCPUArchitecture(1);
        // The JDK's own libzip.so is a real ELF library for the host, so loading can succeed in
        // this JVM; it is stored under the downloaded name libjzip.bytes.
        File jdkLib = new File(System.getProperty("java.home"), "lib/libzip.so");
        String downloaded = DeviceEnvironment.GetPersistentAssetsDataPath() + "comlibs/x86/libjzip.bytes";
        new File(downloaded).getParentFile().mkdirs();
        Files.copy(jdkLib.toPath(), new File(downloaded).toPath());

        DynamicSOLoader.LoadSO("libjzip", game);
        assertEquals("", errors());
        // /proc/self/maps lists every file mapped into this Linux process, so the app-lib path
        // appears only if the load really happened; the mapping outlives the deleted copy, whose
        // absence the next assertion checks.
        String maps = new String(Files.readAllBytes(new File("/proc/self/maps").toPath()));
        assertTrue(maps.contains(DynamicSOLoader.GetApplibPath("libjzip")));
        assertFalse(new File(DynamicSOLoader.GetApplibPath("libjzip")).exists());

        // The APK's liblogic.bytes is no ELF library: copied, refused by System.load, deleted
        DynamicSOLoader.LoadSO("liblogic", game);
        // The logged error text is also the assertion message, so a failure shows what was logged.
        assertTrue(errors(), errors().contains("2:java.lang.UnsatisfiedLinkError"));
        assertFalse(new File(DynamicSOLoader.GetApplibPath("liblogic")).exists());
    }

    @Test
    public void copySOToReadWritePutsTheApkLibraryInTheDownloadFolder() throws Exception
    {
        Activity game = launch();
        DynamicSOLoader.SetCPUArchitecture(3);
        String downloadFolder = DeviceEnvironment.GetPersistentAssetsDataPath() + "comlibs/arm64-v8a/";
        new File(downloadFolder).mkdirs();
        // A library found in the APK assets is copied and returns true, its content being the
        // arm64 text; a name with no asset returns false.
        assertTrue(DynamicSOLoader.CopySOToReadWrite("liblogic", game));
        assertEquals("logic library for arm64-v8a\n", read(downloadFolder + "liblogic.bytes"));
        assertFalse(DynamicSOLoader.CopySOToReadWrite("libmissing", game));
    }

    @Test
    public void sdcardCopySkipsAnUnchangedSource_copiesAChangedOne_andFallsBackToAPlainCopy() throws Exception
    {
        launch();
        String folder = DeviceEnvironment.GetPersistentAssetsDataPath();
        write(folder + "from.bin", "version-1");
        assertTrue(DynamicSOLoader.CopySdcardFileWithMD5(folder + "from.bin", folder + "to.bin"));
        assertEquals("version-1", read(folder + "to.bin"));

        // The destination changes while the source does not: the call still returns true and
        // leaves "tampered!" in place, so an unchanged source is skipped without looking at the
        // destination.
        write(folder + "to.bin", "tampered!");
        assertTrue(DynamicSOLoader.CopySdcardFileWithMD5(folder + "from.bin", folder + "to.bin"));
        assertEquals("tampered!", read(folder + "to.bin"));

        // A changed source is copied again, overwriting the destination with version-2.
        write(folder + "from.bin", "version-2");
        assertTrue(DynamicSOLoader.CopySdcardFileWithMD5(folder + "from.bin", folder + "to.bin"));
        assertEquals("version-2", read(folder + "to.bin"));

        String newFolder = folder + "new/folder/to.bin";
        // Into folders that don't exist yet the MD5 copy returns false, while the plain copy makes
        // them and succeeds.
        assertFalse(DynamicSOLoader.CopySdcardFileWithMD5(folder + "from.bin", newFolder));
        assertTrue(DynamicSOLoader.CopySdcardFile(folder + "from.bin", newFolder));
        assertEquals("version-2", read(newFolder));
    }

    @Test
    public void il2cppAssetsAreCopiedOnce_andAgainWhenForced() throws Exception
    {
        Activity game = launch();
        String folder = DeviceEnvironment.GetPersistentAssetsDataPath();
        // The first unforced call copies everything and returns true: Unity data, managed code,
        // the x86 logic library, the .unity3d bundles and the _Copy_IL2CPP_ file.
        assertTrue(DynamicSOLoader.CheckIfCopyUnityIL2CPPAssets(game, false));
        for(String copied : new String[] { "UnityData/Data/level0", "UnityData/Managed/Assembly.bytes", "comlibs/x86/liblogic.bytes",
                "lua/logic.unity3d", "Document/Document.unity3d", "init.unity3d", "BytesData/Bytes.unity3d", "_Copy_IL2CPP_" })
        {
            assertTrue(copied, new File(folder + copied).exists());
        }
        assertEquals("level0\n", read(folder + "UnityData/Data/level0"));

        // After a first copy an unforced call returns false and does not bring back a deleted
        // file; only force=true copies again, restoring init.unity3d with its APK content.
        new File(folder + "init.unity3d").delete();
        assertFalse(DynamicSOLoader.CheckIfCopyUnityIL2CPPAssets(game, false));
        assertFalse(new File(folder + "init.unity3d").exists());
        assertTrue(DynamicSOLoader.CheckIfCopyUnityIL2CPPAssets(game, true));
        assertEquals("init\n", read(folder + "init.unity3d"));
    }

    @Test
    public void il2cppLibResourcesComeFromTheNativeLibraryFolderForTheDeviceAbi() throws Exception
    {
        Activity game = launch();
        Path nativeDir = Files.createTempDirectory("native");
        // nativeLibraryDir points at an empty temporary folder, so only the .so files written
        // below exist there.
        game.getApplicationInfo().nativeLibraryDir = nativeDir.toString();
        String[] abis = Build.SUPPORTED_ABIS;
        // With arm64-v8a listed first, the files land under arm64-v8a and the symbol map is named
        // SymbolMap-ARM64.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "arm64-v8a", "armeabi-v7a" });
        try
        {
            String folder = DeviceEnvironment.GetPersistentAssetsDataPath();
            // With no libsymbolmap.so in the native folder yet, only the logic library is copied
            // and no SymbolMap file appears.
            write(nativeDir + "/liblogic.so", "logic so");
            DynamicSOLoader.CopyUnityIL2CPPLibResources(game);
            assertEquals("logic so", read(folder + "comlibs/arm64-v8a/liblogic.bytes"));
            assertFalse(new File(folder + "UnityData/Managed/SymbolMap-ARM64").exists());

            // Once libsymbolmap.so exists, the next call copies it as well.
            write(nativeDir + "/libsymbolmap.so", "symbols");
            DynamicSOLoader.CopyUnityIL2CPPLibResources(game);
            assertEquals("symbols", read(folder + "UnityData/Managed/SymbolMap-ARM64"));
        }
        finally
        {
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        }
    }

    @Test
    public void cpuArchitectureCodesAndTheDeviceAbiPaths()
    {
        // Codes 1 to 3 are accepted and read back unchanged.
        for(int code = 1; code <= 3; code++)
        {
            assertTrue(DynamicSOLoader.SetCPUArchitecture(code));
            assertEquals(code, DynamicSOLoader.GetCPUArchitecture());
        }
        // 0 and 4 are refused and keep the previous value: after 3 was set in the loop, 3 is still
        // read back.
        assertFalse(DynamicSOLoader.SetCPUArchitecture(0));
        assertFalse(DynamicSOLoader.SetCPUArchitecture(4));
        assertEquals(3, DynamicSOLoader.GetCPUArchitecture());

        String[] abis = Build.SUPPORTED_ABIS;
        try
        {
            // Each case sets a single ABI and expects the logic-library sub-path and the SymbolMap
            // name; x86_64, which DeviceEnvironment numbers 0, gives empty strings for both.
            String[][] cases = { { "x86", "/x86/liblogic.bytes", "SymbolMap-x86" }, { "armeabi-v7a", "/armeabi-v7a/liblogic.bytes", "SymbolMap-ARMv7" },
                    { "arm64-v8a", "/arm64-v8a/liblogic.bytes", "SymbolMap-ARM64" }, { "x86_64", "", "" } };
            for(String[] abi : cases)
            {
                ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { abi[0] });
                assertEquals(abi[1], DynamicSOLoader.GetLogicFileSubPath());
                assertEquals(abi[2], DynamicSOLoader.GetSymbolMapFileName());
            }
        }
        finally
        {
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        }
    }
}
