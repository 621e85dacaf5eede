<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
	<title>GMO screening - Help</title>
	<maps>
		<homeID>overview</homeID>
		<mapref location="help/Map.jhm"/>
	</maps>
	<view>
		<name>TOC</name>
		<label>Contents</label>
		<type>javax.help.TOCView</type>
		<data>help/TOC.xml</data>
	</view>
</helpset>
