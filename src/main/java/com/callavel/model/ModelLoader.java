/*
 * Builds the model tree from a folder by recursing into subfolders, creating one ModelImpl per
 * folder linked to its parent, and filling each from the .xml files it holds. All models end up in
 * one map keyed by full name.
 */
package com.callavel.model;

import com.callavel.model.exception.LoadModelException;
import com.callavel.util.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 模型目录的加载：目录本身是模型"/"，子目录a/b是模型"/a/b"。目录中每个XML文件的根元素下是该模型的
 * &lt;config&gt;、&lt;procedure&gt;和&lt;process&gt;。
 */
public class ModelLoader {
	private static final Logger logger = Logger.getLogger(ModelLoader.class);

	/**
	 * @return 模型全名 -> 模型
	 */
	public static Map<String, Model> load(File folder) {
		Utils.check(folder.isDirectory(), "模型目录不存在：", folder.getAbsolutePath());
		Map<String, Model> models = new HashMap<String, Model>();
		load(folder, "/", null, models);
		logger.info("加载模型：" + models.keySet());
		return models;
	}

	private static void load(File folder, String fullName, ModelImpl parent, Map<String, Model> models) {
		ModelImpl model = new ModelImpl(fullName, parent);
		models.put(fullName, model);
		File[] files = folder.listFiles();
		// Sorting fixes the load order, which matters because a later file's object replaces an
		// earlier one with the same type and name.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory())
				load(file, ("/".equals(fullName) ? "" : fullName) + "/" + file.getName(), model, models);
			else if (file.getName().endsWith(".xml"))
				read(file, model);
		}
	}

	private static void read(File file, ModelImpl model) {
		Document document;
		try {
			document = new SAXReader().read(file);
		} catch (Exception e) {
			// Any parse or I/O failure is wrapped with the file path and propagates out of the
			// whole recursive load.
			throw new LoadModelException("读取模型文件" + file + "出错！", e);
		}
		// Only config, procedure and process children are read; any other element is skipped
		// without error.
		for (Element element : document.getRootElement().elements()) {
			if ("config".equals(element.getName()))
				model.addObject(new ConfigImpl(model, element));
			else if ("procedure".equals(element.getName()))
				model.addObject(new ProcedureImpl(model, element));
			else if ("process".equals(element.getName()))
				model.addObject(new ProcessImpl(model, element));
		}
	}
}
