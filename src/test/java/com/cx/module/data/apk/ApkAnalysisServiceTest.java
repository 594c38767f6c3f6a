/*
 * Copies a bundled sample APK into a temporary folder and binds to ApkAnalysisService under
 * Robolectric. It then checks what the binder's analyzeApk reads from the file: package name,
 * version code, file size, label and an extracted icon file. A path that does not exist must give
 * a null result.
 */
package com.cx.module.data.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cx.module.data.model.ApkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ApkAnalysisServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void analyzesAnApkFileThroughTheBinder() throws Exception {
		File apk = folder.newFile("sample.apk");
		try (InputStream in = getClass().getResourceAsStream("/apk/sample.apk")) {
			// REPLACE_EXISTING is required because newFile has already created an empty file at
			// this path, so a plain copy would throw FileAlreadyExistsException.
			Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ApkAnalysisService service = Robolectric.setupService(ApkAnalysisService.class);
		ApkAnalysisBinder binder = (ApkAnalysisBinder) service.onBind(null);
		ApkInfo info = binder.analyzeApk(apk.getPath());
		assertEquals("com.example.sample", info.packageName);
		assertEquals(7, info.versionCode);
		assertEquals(apk.length(), info.size);
		assertEquals("示例应用", info.label);
		assertTrue(new File(info.iconPath).isFile());
		assertNull(binder.analyzeApk(new File(folder.getRoot(), "missing.apk").getPath()));
	}
}
